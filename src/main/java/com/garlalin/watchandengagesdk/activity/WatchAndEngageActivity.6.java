package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.watchandengagesdk.DefaultManager;
import java.util.Random;

/**
 * Shows the video with a question overlay and lays it out for portrait or landscape in one of
 * three answer modes: multiple option, jumbled letters or typed input.
 */
public class WatchAndEngageActivity extends Activity {

    VideoView watchAndEngageVideoView;
    TextView questionTextView;
    TextView marqueeMsgTileTextView;

    RelativeLayout rLayout;
    Button replayButton;
    Button closeButton;
    /**
     * The getHintButton.
     */
    Button getHintButton;
    /**
     * The show hint text view.
     */
    TextView showHintTextView;
    /**
     * The tap to select text view.
     */
    TextView tapToSelectTextView;
    /**
     * The option blocks layout.
     */
    RelativeLayout optionBlocksLayout;
    /**
     * The answer blocks layout.
     */
    RelativeLayout answerBlocksLayout;
    TextView hintTextView;
    EditText answerFieldEditText;
    Button submitAnswerButton;
    Button visitAdvertiserButton;
    Button visitAdvertiserButtonOnClose;
    TextView onSuccessMessageShowView;
    RelativeLayout fifteenLetterLayOut;

    /**
     * Picked once per activity instance, so the question background and the input container share
     * one color across every rebuild.
     */
    String randomColorString = array[new Random().nextInt(array.length)];

    /**
     * The question text.
     */
    String questionText;
    /**
     * The advertiser landing page.
     */
    String advertiserLandingPage;
    /**
     * The hint received.
     */
    String hintReceived = "";
    boolean multipleOptionAnswersEnabled = true;

    /**
     * The input enabled.
     */
    boolean inputType = false;
    /**
     * The answer hint status.
     */
    boolean answerHintStatus = false;
    /**
     * The on correct answer called.
     */
    boolean onCorrectAnswerCalled = false;
    /**
     * The portrait config status.
     */
    boolean portraitConfigStatus = true;
    /**
     * The is orientation fixed.
     */
    boolean isOrientationFixed = false;

    /**
     * The is fifteen letter lay out config.
     */
    boolean isFifteenLetterLayOutConfig = false;

    /**
     * The jumbled options enabled.
     */
    boolean jumbledOptionsEnabled = true;

    /**
     * The configurable qa state.
     */
    boolean configurableQAState = false;

    int bdWidth;
    int bdHeight;
    int imgWidth;
    int imgHeight;
    int closeButtonWidth = 0;
    int closeButtonHeight = 0;
    int baseFont = 0;
    int api_version;

    AdLoader adLoader = null;
    RelativeLayout multipleOptionsLandscapeLayout;


    /**
     * Hide keyboard.
     *
     * @param activity the activity
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        // An unattached View is used so getWindowToken is never called on null. Its token is null.
        if (currentFocusedView == null)
            currentFocusedView = new View(activity);
        try {


            // Any failure here is logged and ignored, so hiding the keyboard never stops the
            // caller.
            inputManager.hideSoftInputFromWindow(
                    currentFocusedView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Portrait config.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void portraitConfig() {
        Log.d("ZWE_SDK", "portraitConfig()");

        // Must run before any size field is read. landscapeConfig does not call it and uses
        // whatever values these fields already hold.
        performMath();
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) watchAndEngageVideoView.getLayoutParams();
        // removeRule needs API 17, which is why this method is limited to JELLY_BEAN_MR1. The
        // params are changed in place.
        videoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);

        goImmersive();

        Log.d("ZWE_SDK", "isOrientationFixed - " + isOrientationFixed);
        Log.d("ZWE_SDK", "questionText - " + questionText);
        Log.d("ZWE_SDK", "multipleOptionAnswersEnabled - " + multipleOptionAnswersEnabled);
        Log.d("ZWE_SDK", "jumbledOptionsEnabled - " + jumbledOptionsEnabled);

        if (isOrientationFixed) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The orientation is locked only when
            // isOrientationFixed is set.
            setRequestedOrientation(1);
        }
        
        // When configurableQAState is set, none of the mode layouts below are applied and only the
        // invalidate at the end runs.
        if (!configurableQAState) {

            // The stored value wins. The current static value is only the fallback when the "ZWE"
            // preferences have no entry yet. Mode 0 is Context.MODE_PRIVATE.
            DefaultManager.maxAttemptCounter = this.getApplicationContext().getSharedPreferences("ZWE", 0)
                    .getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
            
            // At zero the close button is shown. The advertiser button is shown too, but only when
            // both the question and the landing page are non-blank.
            if (DefaultManager.maxAttemptCounter == 0) {

                if (questionText != null && questionText.trim().length() > 0) {
                    if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {

                        RelativeLayout.LayoutParams foradvertiserButtonLayoutParams
                                = (RelativeLayout.LayoutParams) visitAdvertiserButtonOnClose.getLayoutParams();

                        foradvertiserButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                                watchAndEngageVideoView.getId());

                        foradvertiserButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                                watchAndEngageVideoView.getId());

                        visitAdvertiserButtonOnClose.setLayoutParams(foradvertiserButtonLayoutParams);

                        visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                        visitAdvertiserButtonOnClose.bringToFront();
                    }
                }
                showCloseButton(DefaultManager.maxAttemptCounter);
                closeButton.bringToFront();
            }

            // With no question there is nothing to answer, so the answer counts as correct and the
            // reward fires at once. correctAnswer runs only on KitKat and later, while
            // triggerReward runs on every level.
            if (questionText == null || questionText.trim().length() == 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    correctAnswer(null);
                }

                triggerReward(true);
            }

            // The modes are not exclusive here. Each enabled flag is applied in turn (multiple
            // option, then jumbled, then input type), and a later one may change visibilities set
            // by an earlier one.
            if (multipleOptionAnswersEnabled) {
                marqueeMsgTileTextView.setVisibility(View.GONE);
                setMultipleOptionVisibility();
                setReplayButtonVisibility(View.VISIBLE);
            }

            if (jumbledOptionsEnabled) {
                setJumbledOptionsVisibility();
                hintTextView.setVisibility(View.GONE);
                marqueeMsgTileTextView.setVisibility(View.GONE);
                if (answerHintStatus) {
                    getHintButton.setVisibility(View.VISIBLE);
                }
            }


            Log.d("test", "inputType   ==========" + inputType);
            // set the visibilities when input type
            if (inputType) {

                setInputTypeVisibilityStates();

            }


        }
        rLayout.invalidate();
    }

    /**
     * Landscape config.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void landscapeConfig() {
        Log.d("ZWE_SDK", "landscapeConfig()");

        if (isOrientationFixed) {
            // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
            setRequestedOrientation(0);
        }
        // When configurableQAState is set, this method does nothing beyond the orientation lock,
        // and the attempt-counter check is skipped too.
        if (!configurableQAState) {
            // set the landscape configuration when jumbled is enabled
            if (jumbledOptionsEnabled) {

                // In landscape, jumbled takes priority: input type and multiple option are handled
                // only when it is off.
                optionBlocksLayout.bringToFront();
                answerBlocksLayout.bringToFront();
                getHintButton.bringToFront();
                tapToSelectTextView.bringToFront();
                showHintTextView.bringToFront();
                questionTextView.setVisibility(View.VISIBLE);
                hintTextView.setVisibility(View.GONE);
                answerFieldEditText.setVisibility(View.GONE);
                submitAnswerButton.setVisibility(View.GONE);
                marqueeMsgTileTextView.setVisibility(View.GONE);

                questionTextView.setTextColor(Color.WHITE);
                questionTextView.setBackgroundColor(Color.parseColor("#33000000"));
                questionTextView.setGravity(4);

                tapToSelectTextView.setBackgroundColor(Color.parseColor("#33000000"));
                optionBlocksLayout.setBackgroundColor(Color.parseColor("#33000000"));

                // align the optionblockslayout to the bottom of the parent
                RelativeLayout.LayoutParams optionBlocksLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Views are stacked upward from the bottom edge. The options come first, with
                // tap-to-select above them, the hint text above that, the answer blocks above that
                // and the question on top. Each ABOVE rule points at the view placed before it, so
                // the order of these blocks matters.
                optionBlocksLayoutParams.setMargins(0, 0, 0,
                        0);
                optionBlocksLayout.setGravity(Gravity.CENTER);
                optionBlocksLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                optionBlocksLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                optionBlocksLayout.setLayoutParams(optionBlocksLayoutParams);
                optionBlocksLayout.setBackgroundColor(Color.WHITE);

                // align tap to select textview with respect to optionblocklayout
                RelativeLayout.LayoutParams tapToSelectTextViewLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tapToSelectTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tapToSelectTextViewLayoutParams
                        .addRule(RelativeLayout.ABOVE, optionBlocksLayout.getId());
                tapToSelectTextViewLayoutParams.setMargins(0, 0, 0,
                        0);
                tapToSelectTextView.setLayoutParams(tapToSelectTextViewLayoutParams);
                tapToSelectTextView.setBackgroundColor(Color.WHITE);

                //	align the show hint textview with respect to tap select textview
                RelativeLayout.LayoutParams showTextViewTextViewLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                showTextViewTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                showTextViewTextViewLayoutParams
                        .addRule(RelativeLayout.ABOVE, tapToSelectTextView.getId());
                showTextViewTextViewLayoutParams.setMargins(0, 0, 0, 0);
                showHintTextView.setLayoutParams(showTextViewTextViewLayoutParams);
                showHintTextView.setBackgroundColor(Color.WHITE);
                showHintTextView.setBackgroundColor(Color.WHITE);
                showHintTextView.setVisibility(View.VISIBLE);
                showHintTextView.setTextColor(Color.WHITE);

                // align the answerblockslayout with respect to the show hint textview
                RelativeLayout.LayoutParams answerBlocksLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                answerBlocksLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                answerBlocksLayoutParams
                        .addRule(RelativeLayout.ABOVE, showHintTextView.getId());
                answerBlocksLayoutParams.setMargins(0, 0, 0,
                        0);
                answerBlocksLayout.setLayoutParams(answerBlocksLayoutParams);

                // align the question textview with respect to answerblocklayout
                RelativeLayout.LayoutParams questionTextViewLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                questionTextViewLayoutParams.addRule(RelativeLayout.ABOVE, answerBlocksLayout.getId());
                questionTextViewLayoutParams.setMargins(0, 20, 0, 0);
                questionTextView.setTextColor(Color.BLACK);
                questionTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                questionTextView.setGravity(4);
                questionTextView.setBackgroundColor(Color.WHITE);
                questionTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                questionTextView.setLayoutParams(questionTextViewLayoutParams);

                // align the get hint button with respect to answerblockslayout
                RelativeLayout.LayoutParams getHintLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                getHintLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, answerBlocksLayout.getId());
                getHintLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, answerBlocksLayout.getId());
                getHintButton.setBackground(setCustomBackground("#ff6289", 0, 0, "#000000"));
                getHintButton.setLayoutParams(getHintLayoutParams);
                getHintButton.bringToFront();
                try {
                    // A null hint hides the button. If the lookup throws, the button keeps the
                    // visibility it had and hintReceived keeps its old value.
                    hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);
                    if (hintReceived == null) {
                        getHintButton.setVisibility(View.GONE);
                    } else {
                        getHintButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // These are the button's existing params, changed in place, so these rules add to
                // any set earlier, including the BELOW and RIGHT_OF rules from the input-type
                // layout.
                RelativeLayout.LayoutParams foradvertiserButtonLayoutParams
                        = (RelativeLayout.LayoutParams) visitAdvertiserButtonOnClose.getLayoutParams();

                foradvertiserButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        watchAndEngageVideoView.getId());

                foradvertiserButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        watchAndEngageVideoView.getId());

                visitAdvertiserButtonOnClose.setLayoutParams(foradvertiserButtonLayoutParams);

            } else {

                // A blank question triggers the reward only here, outside the jumbled branch.
                if (questionText != null && questionText.trim().length() != 0) {
                    // if input type enabled set the visibilities

                    if (inputType) {

                        RelativeLayout.LayoutParams onSuccessMessageShowViewLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        onSuccessMessageShowViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        onSuccessMessageShowViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        onSuccessMessageShowViewLayoutParams.setMargins(20, 10, 20, 10);
                        onSuccessMessageShowView.setLayoutParams(onSuccessMessageShowViewLayoutParams);

                        //visitAdvertiserButton
                        RelativeLayout.LayoutParams foradvertiserButtonLayoutParams
                                = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        foradvertiserButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        foradvertiserButtonLayoutParams.addRule(RelativeLayout.BELOW,
                                onSuccessMessageShowView.getId());
                        foradvertiserButtonLayoutParams.setMargins(0, 50, 20, 20);
                        visitAdvertiserButton.setLayoutParams(foradvertiserButtonLayoutParams);

                        Log.d("Input type enabled", "TRUE!!!!!");

                        optionBlocksLayout.setVisibility(View.GONE);
                        answerBlocksLayout.setVisibility(View.GONE);
                        tapToSelectTextView.setVisibility(View.GONE);
                        getHintButton.setVisibility(View.GONE);
                        showHintTextView.setVisibility(View.GONE);
                        questionTextView.setVisibility(View.VISIBLE);
                        questionTextView.bringToFront();

                        // On the first pass this block builds one container and moves the
                        // question, answer field, submit button, close-time advertiser button and
                        // hint out of rLayout into it. The container is then added to rLayout, and
                        // isFifteenLetterLayOutConfig stops it being built again. Each view must
                        // leave rLayout before it is added to the container, because a view may
                        // have only one parent and addView throws when it already has one.
                        RelativeLayout.LayoutParams ps1 = null;
                        try {
                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut = new RelativeLayout(this);
                                ps1 = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                ps1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                fifteenLetterLayOut.setBackgroundColor(Color.parseColor(randomColorString));
                            }

                            // On later calls the view is already inside fifteenLetterLayOut, so
                            // removing it from rLayout does nothing and only its layout params are
                            // refreshed below.
                            rLayout.removeView(questionTextView);

                            //Question text view...................

                            RelativeLayout.LayoutParams questionTextViewLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            questionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, watchAndEngageVideoView.getId());
                            questionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, watchAndEngageVideoView.getId());
                            questionTextViewLayoutParams.setMargins(50, 20, 10, 10);
                            questionTextView.setLayoutParams(questionTextViewLayoutParams);
                            questionTextView.setBackgroundColor(Color.parseColor(randomColorString));
                            questionTextView.setTextColor(Color.WHITE);

                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut.addView(questionTextView, questionTextViewLayoutParams);
                            }

                            //Answer text view (editext for answer validation input)
                            rLayout.removeView(answerFieldEditText);

                            RelativeLayout.LayoutParams answerTextViewLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            answerTextViewLayoutParams.addRule(RelativeLayout.BELOW, questionTextView.getId());
                            answerTextViewLayoutParams.setMargins(50, 10, 25, 10);
                            answerFieldEditText.setLayoutParams(answerTextViewLayoutParams);
                            answerFieldEditText.setBackgroundColor(Color.WHITE);

                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut.addView(answerFieldEditText, answerTextViewLayoutParams);
                            }


                            //Submit answer button...................
                            rLayout.removeView(submitAnswerButton);

                            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            buttonParams.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());
                            buttonParams.setMargins(50, 10, 10, 10);
                            submitAnswerButton.setLayoutParams(buttonParams);
                            submitAnswerButton.setBackgroundColor(Color.parseColor("#99000000"));
                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut.addView(submitAnswerButton, buttonParams);
                            }

                            //visitAdvertiserButtonOnClose on close button
                            rLayout.removeView(visitAdvertiserButtonOnClose);
                            RelativeLayout.LayoutParams buttonParamsMarquee = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            // Submit, the advertiser button and the hint share one row below the
                            // answer field, each placed to the right of the one before.
                            buttonParamsMarquee.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());
                            buttonParamsMarquee.addRule(RelativeLayout.RIGHT_OF, submitAnswerButton.getId());

                            buttonParamsMarquee.setMargins(25, 10, 10, 10);
                            visitAdvertiserButtonOnClose.setLayoutParams(buttonParamsMarquee);
                            visitAdvertiserButtonOnClose.setPadding(20, 20, 20, 20);
                            // setTextSize takes sp, so a baseFont of 24 from performMath gives an
                            // 18 sp label.
                            visitAdvertiserButtonOnClose.setTextSize(baseFont - 6);
                            visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor("#99000000"));
                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut.addView(visitAdvertiserButtonOnClose, buttonParamsMarquee);
                            }

                            //Hint text view...................
                            rLayout.removeView(hintTextView);
                            RelativeLayout.LayoutParams buttonParamsHint = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            buttonParamsHint.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());
                            buttonParamsHint.addRule(RelativeLayout.RIGHT_OF, visitAdvertiserButtonOnClose.getId());
                            hintTextView.setTextColor(Color.WHITE);
                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut.addView(hintTextView, buttonParamsHint);
                            }

                            if (!isFifteenLetterLayOutConfig) {
                                rLayout.addView(fifteenLetterLayOut, ps1);
                            }

                            fifteenLetterLayOut.setVisibility(View.VISIBLE);
                            fifteenLetterLayOut.bringToFront();

                            // Set only after every view has been moved. If anything above throws,
                            // the flag stays false and the next call builds a fresh container.
                            isFifteenLetterLayOutConfig = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // closeButtonWidth and closeButtonHeight are raw pixels set by
                        // performMath, for example 40x40 at DENSITY_HIGH.
                        RelativeLayout.LayoutParams replayImageLayoutParams = new RelativeLayout.LayoutParams(
                                closeButtonWidth, closeButtonHeight);
                        replayImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        replayImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        replayImageLayoutParams.setMargins(0, 0, 0, 0);
                        replayButton.setLayoutParams(replayImageLayoutParams);

                        if (answerHintStatus) {
                            hintTextView.setVisibility(View.VISIBLE);
                            hintTextView.bringToFront();
                        }
                        answerFieldEditText.setVisibility(View.VISIBLE);
                        answerFieldEditText.bringToFront();
                        submitAnswerButton.setVisibility(View.VISIBLE);
                        submitAnswerButton.bringToFront();
                        marqueeMsgTileTextView.setVisibility(View.GONE);

                        setReplayButtonVisibility(View.VISIBLE);

                        // Must come after the VISIBLE calls above. Once the answer has been
                        // accepted, this keeps the container and replay button hidden each time
                        // the layout is rebuilt.
                        if (onCorrectAnswerCalled && isFifteenLetterLayOutConfig) {
                            fifteenLetterLayOut.setVisibility(View.GONE);
                            setReplayButtonVisibility(View.GONE);
                        }

                    }
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        correctAnswer(null);
                    }

                    triggerReward(true);
                }

                // Set the layout params if multiple option is enabled
                if (multipleOptionAnswersEnabled) {

                    try {
                        Log.d("Landscape multiple", "Enabled!!!!!!!!");
                        setMultipleOptionVisibility();
                        // in portrait config show the question textview, otherwise the landscape multiple option layout
                        if (portraitConfigStatus) {
                            RelativeLayout.LayoutParams questionTextViewLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            questionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, watchAndEngageVideoView.getId());
                            questionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, watchAndEngageVideoView.getId());
                            questionTextViewLayoutParams.setMargins(0, 20, 0, 0);
                            questionTextView.setTextColor(Color.BLACK);
                            questionTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            questionTextView.setGravity(4);
                            questionTextView.setBackgroundColor(Color.WHITE);
                            questionTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            questionTextView.setLayoutParams(questionTextViewLayoutParams);
                            questionTextView.bringToFront();
                            questionTextView.setVisibility(View.VISIBLE);

                        } else {
                            Log.d("Landscape multiple", "Enabled!!!!!!!!" + (multipleOptionsLandscapeLayout != null));
                            if (multipleOptionsLandscapeLayout != null) {
                                multipleOptionsLandscapeLayout.setVisibility(View.VISIBLE);
                                multipleOptionsLandscapeLayout.bringToFront();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Same check as in portrait, but the advertiser button keeps whatever position the
            // branches above gave it.
            DefaultManager.maxAttemptCounter = this.getApplicationContext().getSharedPreferences("ZWE", 0)
                    .getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);

            if (DefaultManager.maxAttemptCounter == 0) {
                if (questionText != null && questionText.trim().length() > 0) {
                    if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                        visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                        visitAdvertiserButtonOnClose.bringToFront();
                    }
                }
                showCloseButton(DefaultManager.maxAttemptCounter);
                closeButton.bringToFront();
            }
        }

    }

    /**
     * Sets the font, block, image and close button sizes from the screen size and density bucket.
     * Until this runs, these fields keep their previous values.
     */
    private void performMath() {


        Display display = getWindowManager().getDefaultDisplay();
        int width = 0;
        int height = 0;
        Point size = new Point();
        // Display.getSize exists from API 13; older levels use getWidth and getHeight instead.
        // Together the two branches cover every level, so width and height are always set.
        if (api_version >= 13) {

            display.getSize(size);
            width = size.x;
            height = size.y;
        } else if (api_version < 13) {
            width = display.getWidth();
            height = display.getHeight();
        }

        // sizes depend on the screen density of the device
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi is matched exactly, so in-between values such as 420 or 560 dpi fall to the
        // default case. bdWidth and bdHeight are an eighth of the screen: 1080x1920 gives bdWidth
        // 135 and bdHeight 240. The other sizes are fixed pixel counts per bucket.
        switch (metrics.densityDpi) {

            // bdHeight here is a fixed 30 rather than a share of the screen height.
            case DisplayMetrics.DENSITY_LOW:
                baseFont = 16;
                bdHeight = 30;
                imgWidth = 30;
                imgHeight = 30;
                closeButtonWidth = 20;
                closeButtonHeight = 20;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                baseFont = 18;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 45;
                imgHeight = 45;
                closeButtonWidth = 30;
                closeButtonHeight = 30;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            case DisplayMetrics.DENSITY_TV:
                baseFont = 24;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 120;
                imgHeight = 120;
                closeButtonWidth = 90;
                closeButtonHeight = 90;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            case DisplayMetrics.DENSITY_HIGH:
                baseFont = 22;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 60;
                imgHeight = 60;
                closeButtonWidth = 40;
                closeButtonHeight = 40;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                baseFont = 24;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 75;
                imgHeight = 75;
                closeButtonWidth = 60;
                closeButtonHeight = 60;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                baseFont = 24;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 100;
                imgHeight = 100;
                closeButtonWidth = 80;
                closeButtonHeight = 80;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                baseFont = 24;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 120;
                imgHeight = 120;
                closeButtonWidth = 80;
                closeButtonHeight = 80;
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                break;

            default:
                Log.i("ZWE_SDK", "Screen Density : " + metrics.densityDpi);
                Log.i("ZWE_SDK", "Default Density : " + metrics.densityDpi);
                baseFont = 20;
                bdHeight = height / 8;
                bdWidth = width / 8;
                imgWidth = 120;
                imgHeight = 120;
                closeButtonWidth = 80;
                closeButtonHeight = 80;
                break;

        }

        Log.i("ZWE_SDK", "Width :" + width + " Height:" + height);
    }


}
