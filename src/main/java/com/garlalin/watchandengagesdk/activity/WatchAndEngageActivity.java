package com.garlalin.watchandengagesdk.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.errors.DemandError;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.WEService;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.errors.PubError;
import com.garlalin.watchandengagesdk.listener.VastParser;
import com.garlalin.watchandengagesdk.utils.BitapSearchAlgorithm;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import com.garlalin.fetch.util.NetworkUtil;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to display cubes.
 */
public class WatchAndEngageActivity extends Activity {

    /**
     * Equal to the 83-pixel floor that getCircularProgressBarParams applies with the literal 83.
     */
    private static final int DEFAULT_SIZE = 83;
    /**
     * Static handle to the activity that last constructed a JavaScriptInterface. correctAnswer
     * posts WebView-related UI work through its runOnUiThread. onDestroy clears it only if it
     * still points at this instance, so a newer activity's value survives an older one's teardown.
     */
    private static Activity webViewHandlerActivity;
    /**
     * Click-through URL from adLoader.getClickUrl(). When it is null or blank, both
     * visit-advertiser buttons stay hidden. When it has a value, it is opened with ACTION_VIEW and
     * also sent to web pages as the URL-encoded lp parameter.
     */
    String advertiserLandingPage;
    //SharedPreference variables
    SharedPreferences localStorePubPref;
    /**
     * Holds only the SAVED_POSITION key, the playback position in milliseconds; the progress
     * runnable writes it, and onResume and the indicators read it back.
     */
    SharedPreferences sharedPreferencesForProgress;
    /**
     * Counts answer attempts for the option buttons and the text field, starting at 1. Option taps
     * pass it to showVisitAdvertiserButton before incrementing it; the submit button compares it
     * with DefaultManager.maxAttemptCounter and resets it to 1 once that is reached.
     */
    int localMaxAttemptCounter;
    /**
     * Attempt count kept for onResume and the completion listener. When wrongAttemptsAttempted is
     * set and this count is at or above DefaultManager.maxAttemptCounter, those restore the close
     * and visit-advertiser buttons in non-cube modes.
     */
    int localMaxAttempForResume;
    String[] colors = {"#e67e22", "#1abc9c", "#2980b9", "#3498db", "#2c3e50"};
    /**
     * The colour is picked once per activity instance from the five entries in colors.
     */
    String randomColorString = colors[new Random().nextInt(colors.length)];
    String videoPath;
    /**
     * Option state properties are compared with this ignoring case, so a state of "TRUE" or "True"
     * marks that option as the correct one.
     */
    String correctState = "true";
    /**
     * Answer used for the letter cubes: upper-cased, with every run of whitespace removed, and one
     * cube per remaining character.
     */
    String cubeAnswer = "";
    /**
     * Text sent with the TOTAL_ATTEMPT tracker after three consecutive misses; each miss
     * overwrites it, and it is cleared once sent.
     */
    String wrongAttemptString = "";
    String hintReceived = "";
    /**
     * Set when any answer path succeeds; in non-cube modes onDestroy fires CLOSE only while this
     * is still false.
     */
    boolean isCorrectAnswer = false;
    /**
     * Starts true so onCreate counts the options; it stays true only when two or more option
     * properties are present.
     */
    boolean multipleOptionAnswersEnabled = true;
    /**
     * Free-text mode, chosen when a question exists but neither cube nor option mode applies, or
     * when the answer has more characters than DefaultManager.maxPictoCharSupport.
     */
    boolean inputType = false;
    boolean noValidation = false;
    /**
     * True when the HINT property is non-null. It is set only when a question exists and decides
     * whether the hint views appear in input and cube modes.
     */
    boolean answerHintStatus = false;
    RelativeLayout multipleOptionsLandscapeLayout;
    RelativeLayout multipleOptionsButtonsRelativeLayout;
    /**
     * Makes triggerReward call ZedoWatchAndEngage.onRewarded at most once per activity.
     */
    boolean isRewarded = false;
    /**
     * Copy of DefaultManager.AdId taken at creation; the tracker calls themselves read
     * DefaultManager.AdId directly.
     */
    int playedAdId;
    int apiVersion;
    /**
     * Video length in milliseconds, from onPrepared. It stays 0 until then, which makes
     * calculatePercentage return 0 and keeps every progress and quartile tracker from firing.
     */
    int totalVideoDuration;
    int currentVideoPosition;
    AdLoader adLoader = null;
    /**
     * Progress tracker keys copied from Tracker.getProgressTrackers(), each mapped to whether it
     * has fired. Marking a key true makes each tracker fire at most once per activity. The map
     * stays null when there are no progress trackers.
     */
    Map<Integer, Boolean> occurredProgTrackers;
    /**
     * Quartile keys act as fractions of the duration: a key of 0.25 on a 20000 ms video fires once
     * the position reaches 5000 ms. The values record which keys have fired; the map is null when
     * there are no quartile trackers.
     */
    Map<Float, Boolean> occurredQuartTrackers;
    /**
     * Player passed to onPrepared. It is null until the video has prepared, which onPause checks
     * before reading the position.
     */
    MediaPlayer mediaPlayer = null;
    Button submitAnswerButton;
    Button getHintButton;
    TextView hintTextView;
    TextView showHintTextView;
    RelativeLayout optionBlocksLayout;
    RelativeLayout fifteenLetterLayOut;
    RelativeLayout rLayout;
    Button fourthOptionButton;
    RelativeLayout answerBlocksLayout;
    /**
     * Loop condition of AsyncVideoProgress. It is set before the task starts and cleared by
     * completion, onPause and onDestroy, each of which ends the loop after its current pass.
     */
    boolean videoPlaying = false;
    /**
     * While this is true, the completion listener and onDestroy skip their own call to
     * markOccurredProgQuartTrackers, because the running loop makes those calls.
     */
    boolean isAsyncVideoProgressRunning = false;
    /**
     * True once correctAnswer finds a non-blank END_CARD_URL; onResume and onDestroy then rely on
     * configurableEndCardWebView having been created.
     */
    boolean endCardState = false;
    /**
     * True from completion until a replay. While it is set, onPrepared does not start playback,
     * and onResume seeks near the end instead of to the saved position.
     */
    boolean videoCompletionState = false;
    /**
     * Set on the first completion only and never cleared by replay. This makes COMPLETE,
     * onVideoComplete, the QA page and triggerReward's precondition each happen once.
     */
    boolean onCompletionCalled = false;
    /**
     * Set by correctAnswer. It stops onResume and landscapeConfig from bringing back answer views,
     * the replay button and the visit-on-close button after a success.
     */
    boolean onCorrectAnswerCalled = false;
    /**
     * Chooses portraitConfig over landscapeConfig after the video. onCreate clears it for answers
     * of 11 or more cubes and for screens under 4.5 inches. Completion and error clear it when the
     * ad orientation is landscape and the device is in landscape.
     */
    boolean portraitConfigStatus = true;
    /**
     * True only when the engagement orientation is exactly PORTRAIT or LANDSCAPE; in that case
     * portraitConfig and landscapeConfig request that orientation.
     */
    boolean isOrientationFixed = false;
    /**
     * Set after landscapeConfig first moves the input views into fifteenLetterLayOut, so later
     * calls only re-apply layout params instead of adding the views to a parent again.
     */
    boolean isFifteenLetterLayOutConfig = false;
    /**
     * Set by the error listener; once it is true, onPause, onResume and onDestroy skip their
     * playback and tracker work.
     */
    boolean playError = false;
    /**
     * Set in onPause when pausing threw and the player was reset. onResume then seeks and restarts
     * even when the saved position is 0, and clears this flag.
     */
    boolean playerError = false;
    /**
     * Letter-cube mode. It starts true, but onCreate clears it for an empty answer, for two or
     * more options and for answers too long for the cubes.
     */
    boolean jumbledOptionsEnabled = true;
    /**
     * True when no OPTION_*_STATE equals "true"; any option tap then counts as correct with a null
     * answer.
     */
    boolean noCorrectanswers = false;
    /**
     * True when there is no question; the completion listener then only positions the success
     * message and the visit button.
     */
    boolean isRewardedVideo = false;
    /**
     * True when a WNE_QA_URL is set. The native question views are then not added, and showQAPage
     * loads the web question page after completion.
     */
    boolean configurableQAState = false;
    int closeMessageAfterSeconds = 30 * 1000;
    /**
     * Cube indexes, stored as strings, where each word after a space begins.
     * findWhereAreSpacesInString fills it before the spaces are stripped, and addAnswerCubes reads
     * it in order to widen the gap before those cubes.
     */
    ArrayList<String> mySpacesInWordsList = new ArrayList<String>(); // <-- Array List of Words.
    /**
     * One button per character of cubeAnswer, in answer order; each holds its letter from the
     * start.
     */
    Button[] answerCubesButton;
    /**
     * One button per shuffled letter the viewer still has to place; each button's tag is its index
     * in this array.
     */
    Button[] optionCubesButton;
    EditText answerFieldEditText;
    String questionText;
    String ansText;
    String correctAnswerText;
    String wrongAnswerText;
    String marqueeMsgTileText;
    String visitAdvertiserText;
    String visitAdvertiserButtonOnCloseText;
    String continueToGameText;
    Button continueToGameButton;
    private CircularProgressBar circularProgressBar;
    TextView questionTextView;
    /**
     * Close and replay button size in pixels, set by performMath from the density bucket; for
     * example, 60 by 60 on xhdpi.
     */
    int closeButtonWidth = 0;
    int closeButtonHeight = 0;
    /**
     * Base text size from performMath (16 to 24); other text sizes are offsets from it, such as
     * baseFont - 6 for buttons.
     */
    int baseFont = 0;
    /**
     * Number of answer cubes, equal to the length of cubeAnswer; it stays 0 when there is no cube
     * answer.
     */
    int cubesLength = 0;
    /**
     * Number of option cubes: cubesLength, or cubesLength - 2 when the answer has more than 8
     * letters and the first two are prefilled.
     */
    int blockLength = 0;
    /**
     * Index of the next answer cube to fill. addOptionCubes starts it at 2 when the first two
     * letters are prefilled, and reaching cubesLength completes the answer.
     */
    int characterPositionCounter = 0;
    /**
     * Misses since the last correct letter. Three in a row open the hint dialog; a correct letter
     * or the dialog's Ok resets the count.
     */
    int consecutiveWrongTapsCounter = 0;
    /**
     * Total wrong letter taps, never reset; it is compared with DefaultManager.maxAttemptCounter
     * to reveal the close and visit-on-close buttons.
     */
    int popUpLimitCounter = 0;
    /**
     * Number of leading answer letters shown prefilled when the answer has more than 8 letters.
     */
    int charactersTobeShownIndex = 2;
    int imgHeight;
    int imgWidth;
    int bdWidth;
    int bdHeight;
    /**
     * Count of the FIRST to FOURTH option properties that are non-null, set once in onCreate; when
     * it equals 1, the hint dialog shows ansText.
     */
    int optionCount = 0;
    TextView tapToSelectTextView;
    DisplayMetrics displayMetrics = null;
    /**
     * Runnable created by setProgressBarTimer and reposted every 100 ms while the video plays;
     * onDestroy removes it from progressHandler.
     */
    private Runnable progressRunnable;
    private Handler progressHandler = new Handler();
    Button closeButton;
    Button visitAdvertiserButton;
    Button visitAdvertiserButtonOnClose;
    VideoView watchAndEngageVideoView;
    private ProgressBar progressBar;
    int showCloseButtonTime = 0;
    /**
     * Largest position saved so far. It keeps the saved position from moving backwards and is
     * reset to 0 on creation, replay and destroy.
     */
    private int lastSavedValue;
    /**
     * Preference key for the playback position in the PREFERENCE_FILENAME preferences.
     */
    private static final String SAVED_POSITION = "pausePosition";

    ///* <-- Tag Strings. --> *///
    private static final String PREFERENCE_FILENAME = "com.garlalin.preference.progressBar";

    ///* <-- "Void" Array. --> *///
    private static Void[] noParams;

    ///* <-- Private Instace Variables. --> *///
    private boolean webviewShown = false;
    /**
     * Last position read by the progress runnable; onPause saves it, and getSavedPosition returns
     * it when the preference key is missing.
     */
    private int position = 0;
    /**
     * Keeps onPrepared from starting a second progress runnable; a replay clears it and
     * setProgressBarTimer sets it.
     */
    private boolean isAlreadyStarted = false;
    /**
     * Gates the CLOSE tracker in onDestroy together with the answer flags.
     */
    private boolean shouldFireCloseEvent = true;

    /**
     * The first completion with an attempt limit of 0 goes through showCloseButton's delay;
     * completions after a replay show the close button at once.
     */
    private boolean isVideoReplayed = false;
    /**
     * Set once an attempt limit is reached in option or text mode. onResume and the completion
     * listener use it with localMaxAttempForResume to restore the close button; onDestroy clears
     * it.
     */
    private boolean wrongAttemptsAttempted = false;

    ///* <-- Java Script Interface. --> *///
    private static final String JAVASCRIPT_OBJ = "javascript_obj";
    /**
     * Names the bridge objects in page JavaScript. The scripts injected in showEndcard and
     * showQAPage call javascript_obj and javascript_ConfigQA_obj, so these strings must match
     * them.
     */
    private static final String JAVASCRIPT_CONFIGQA_OBJ = "javascript_ConfigQA_obj";
    /**
     * Two interface instances, so each WebView gets its own bridge. Both are built first in
     * onCreate, and constructing them stores this activity in webViewHandlerActivity.
     */
    private JavaScriptInterface wneJavaScriptInterface = null;
    private JavaScriptInterface wneConfigQAJavaScriptInterface = null;
    /**
     * Restarts the video from 0. It is shown after completion and in input mode, and hidden by the
     * success screen and the end card.
     */
    Button replayButton;

    /**
     * Created anew in each showEndcard call, so it exists only after endCardState has been set.
     */
    WebView configurableEndCardWebView;
    /**
     * Created by showQAPage after the first completion. It is null before that, which
     * correctAnswer and onResume check.
     */
    WebView configurableQAPageWebView;
    Button firstOptionButton;
    Button secondOptionButton;
    Button thirdOptionButton;
    TextView marqueeMsgTileTextView;

    TextView onSuccessMessageShowView;


    ///*<-- OnClick Listeners. --> *///

    //Select the option cubes


    View.OnClickListener optionCubeClickListener = new View.OnClickListener() {

        // Handles a tap on an option cube. The tapped letter must equal, ignoring case, the letter
        // of the answer cube at characterPositionCounter. Because only letters are compared,
        // duplicates are interchangeable: either O cube fills the second letter of BOOK. A match
        // reveals that answer cube, hides the option cube and advances. A miss marks the cube red
        // and disables it, and three misses in a row open a dialog with the hint or the answer.
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View view) {

            // The tag set in addOptionCubes is the cube's index in optionCubesButton, so this
            // picks out the tapped cube.
            int clickedIndex = Integer.valueOf(view.getTag().toString());
            // Compares the tapped cube's letter with the letter of the next unfilled answer cube,
            // ignoring case.
            boolean isCutCharSame = (optionCubesButton[clickedIndex].getText().toString() // <-- Cube Value.
                    .equalsIgnoreCase(answerCubesButton[characterPositionCounter].getText().toString())); // <-- Answer Cube Value.


            if (isCutCharSame) // <-- If the letter matches the next answer cube, fill that cube.
            {

                consecutiveWrongTapsCounter = 0; // <-- Reset the consecutive wrong taps counter on tapping correct characters.

                try {
                    // ANSWERS_ATTEMPT fires only for the first letter the viewer places: index 0,
                    // or index 2 when the first two letters are prefilled. For a 9-letter answer
                    // the counter starts at 2, so the first tap at 2 reports, while for answers of
                    // 8 or fewer letters index 2 does not.
                    if (characterPositionCounter == 0) {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, optionCubesButton[clickedIndex].getText().toString());
                    } else if (cubesLength > 8 && characterPositionCounter == 2) {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, optionCubesButton[clickedIndex].getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Answer cubes already hold their letters as white text on a white background;
                // switching this cube to the blue background makes its letter readable.
                answerCubesButton[characterPositionCounter].setTextColor(Color.parseColor("#FFFFFF")); // <-- Text Color for Answer Zone.
                answerCubesButton[characterPositionCounter].setBackground(setCustomBackground("#2980b9", 10, 3, "#FFFFFF")); // <-- Background Color for Anser Zone.
                answerCubesButton[characterPositionCounter].setShadowLayer(5, 3, 3, Color.parseColor("#2980b9")); // <-- Shadow for Answer Zone.

                // The cube is emptied, then hidden with INVISIBLE rather than GONE, so cubes
                // placed RIGHT_OF or BELOW it keep their positions in the grid.
                optionCubesButton[clickedIndex].setText(""); // <-- Option Zone Value Removed.
                optionCubesButton[clickedIndex].setTextColor(Color.parseColor("#f39c12")); // <-- Text color.
                optionCubesButton[clickedIndex].setVisibility(View.INVISIBLE); // <-- Make the visibility Invisivble.


                optionCubesButton[clickedIndex].setEnabled(false);


                // Advances to the next answer cube; when this equals cubesLength, every letter has
                // been placed.
                characterPositionCounter++;

                if (characterPositionCounter == cubesLength) // <-- All characters placed: the answer is complete.
                {
                    correctAnswer(cubeAnswer);
                    // correctAnswer runs before the CORRECT_ANSWERS tracker and triggerReward, so
                    // the success or end card view is set up first.
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, cubeAnswer);
                    triggerReward(true);
                }
                // A correct tap restores the normal colour and re-enables every option cube,
                // including those turned red and disabled by earlier misses.
                for (int i = 0; i < blockLength; i++) {
                    optionCubesButton[i].setTextColor(Color.parseColor("#FFFFFF"));
                    optionCubesButton[i].setBackground(setCustomBackground("#2980b9", 10, 4, "#000000"));
                    optionCubesButton[i].setEnabled(true);
                }
            } else {
                ///  Wrong answer. <--
                Toast.makeText(getApplicationContext(), "Oops! Wrong Letter", Toast.LENGTH_SHORT).show();
                // Overwritten on each miss, so only the latest wrong letter is sent with
                // TOTAL_ATTEMPT.
                wrongAttemptString = wrongAnswerText + optionCubesButton[clickedIndex].getText().toString();
                consecutiveWrongTapsCounter++;
                // Never reset here, so it keeps counting across dialogs and is compared against
                // the attempt limit below.
                popUpLimitCounter++;
                optionCubesButton[clickedIndex].setBackground(setCustomBackground("#c0392b", 10, 4, "#FFFFFF"));
                optionCubesButton[clickedIndex].setTextColor(Color.WHITE);
                // The wrong cube stays disabled until the next correct tap re-enables all cubes.
                optionCubesButton[clickedIndex].setEnabled(false);

                // Runs on every third consecutive miss, because the dialog's Ok resets the
                // consecutive count. The dialog cannot be cancelled, so Ok is the only way to
                // dismiss it.
                if (consecutiveWrongTapsCounter >= 3) // <-- Consecutive Wrong Taps.
                {
                    try {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.TOTAL_ATTEMPT, wrongAttemptString);
                        wrongAttemptString = "";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-reads the limit from the ZWE preferences each time; if reading throws, a
                    // limit of 3 is used.
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);
                    try {
                        DefaultManager.maxAttemptCounter = pref.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                    } catch (Exception e) {
                        DefaultManager.maxAttemptCounter = 3;
                        e.printStackTrace();
                    }
                    // When the limit is reached, the next step depends on the player. If the video
                    // still plays, the circular bar is in use and close is not yet showing, the
                    // bar is flagged through setMaxAttempCounterReached and brought forward.
                    // Otherwise the close button appears at once.
                    if (popUpLimitCounter >= DefaultManager.maxAttemptCounter) // <-- Max attempt counter limit reached.
                    {
                        try {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );

                            // RelativeLayout treats any non-zero value of ALIGN_PARENT_TOP and
                            // CENTER_HORIZONTAL as true, so passing the video view's id puts the
                            // button at the top centre of the root layout.
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, watchAndEngageVideoView.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, watchAndEngageVideoView.getId());
                            visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor("#CC2980b9"));

                            // Shown only when a non-blank landing page exists, since its click
                            // opens that URL.
                            if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                                visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                            }

                            if (watchAndEngageVideoView.isPlaying() && DefaultManager.shouldShowCircularProgressBar && closeButton.getVisibility() != View.VISIBLE) {
                                circularProgressBar.setMaxAttempCounterReached(true);
                                circularProgressBar.setVisibility(View.VISIBLE);
                                circularProgressBar.bringToFront();
                            } else {
                                closeButton.setVisibility(View.VISIBLE);
                                closeButton.bringToFront();
                                circularProgressBar.setVisibility(View.GONE);
                            }
                            visitAdvertiserButtonOnClose.bringToFront();

                            // The linear bar is hidden in both cases above.
                            progressBar.setVisibility(View.GONE);
                            visitAdvertiserButtonOnClose.setLayoutParams(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String answerHintBoxMessage = "";
                        try {
                            // HINT takes priority over ANSWER. When optionCount is 1 and ansText is
                            // non-empty, ansText replaces both. If none of these apply, the dialog
                            // shows only its title.
                            if (adLoader.getFormatPropValue(FormatAttribute.HINT) != null) {
                                answerHintBoxMessage = "Hint is " + adLoader.getFormatPropValue(FormatAttribute.HINT).toUpperCase();
                            } else if (adLoader.getFormatPropValue(FormatAttribute.ANSWER) != null) {
                                answerHintBoxMessage = "The answer is " + adLoader.getFormatPropValue(FormatAttribute.ANSWER).toUpperCase();
                            }
                            if (optionCount == 1 && ansText != null && ansText.length() > 0)
                            {
                                answerHintBoxMessage = "The answer is " + ansText.toUpperCase();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog is built on the activity and shows the message chosen above.
                        // That message is empty when no hint, answer or single-option text is
                        // available.
                        AlertDialog.Builder builder = new AlertDialog.Builder(WatchAndEngageActivity.this);
                        builder.setTitle("Oops!");
                        builder.setMessage(answerHintBoxMessage).setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Re-applies the full-screen flags once the dialog is dismissed.
                                goImmersive();
                                consecutiveWrongTapsCounter = 0; // <-- Setting the consecutive wrong attempt counter value to 0.

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Background loop that keeps calling markOccurredProgQuartTrackers while the video plays, so
     * progress and quartile trackers fire close to their positions. onCreate and onResume start it
     * on the thread pool executor.
     */
    private class AsyncVideoProgress extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Set for the lifetime of the loop so completion and onDestroy skip their own tracker
            // pass.
            isAsyncVideoProgressRunning = true;
            // No loop runs after the first completion or a playback error, so the task that
            // onResume starts after completion ends at once.
            if (watchAndEngageVideoView != null && !onCompletionCalled && !playError) {
                while (true) {
                    markOccurredProgQuartTrackers();
                    // The flag is checked after each pass, so at least one pass runs.
                    if (!videoPlaying) {
                        break;
                    }
                }
            }
            // Cleared only when the loop ends, once videoPlaying has become false.
            isAsyncVideoProgressRunning = false;
            return null;
        }
    }

    /**
     * Builds the whole ad screen, and the order matters. performMath must run before any view is
     * sized, and the mode flags must be settled before the cube and option views are built. The
     * video view is added to rLayout first, so every later view draws above it. Native views for
     * every mode are created here but mostly hidden; the completion listener and the portrait and
     * landscape configs decide which appear. Impression, START and FULL_SCREEN trackers fire here,
     * before the video has prepared.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wneJavaScriptInterface = new JavaScriptInterface(WatchAndEngageActivity.this);
        wneConfigQAJavaScriptInterface = new JavaScriptInterface(WatchAndEngageActivity.this);

        VastParser vastParser = new VastParser();
        // Every format property, media path, click URL and tracker used below comes from this
        // loader, built with the tag URL in DefaultManager.
        adLoader = AdLoader.getInstance(DefaultManager.tagURL, getApplicationContext(), vastParser);
        localStorePubPref = getApplicationContext().getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
        // Publisher preference; when it is false, the WebView user agent is stored below.
        boolean isNative = localStorePubPref.getBoolean("isNative", false);
        sharedPreferencesForProgress = getApplicationContext().getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        if (!isNative) {
            // onCreate runs on the main thread, so runOnUiThread executes this block immediately
            // rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = localStorePubPref.edit();
                    String userAgentFromContext = null;
                    try {
                        // A newly constructed WebView supplies the user agent. If that throws, the
                        // http.agent system property is stored instead, under the same key.
                        userAgentFromContext = new WebView(getApplicationContext()).getSettings().getUserAgentString();
                    } catch (Exception exp) {
                        Log.i("ZWE_SDK", "Not able to get User Agent from WebView in WatchAndEngageActivity");
                        userAgentFromContext = System.getProperty("http.agent");
                    }
                    Log.d("ZWE_SDK", "WatchAndEngageActivity : userAgentFromContext > " + userAgentFromContext);
                    Log.d("ZWE_SDK", "WatchAndEngageActivity : userAgentFromSystem > " + System.getProperty("http.agent"));
                    editor.putString("userAgentFromContext", userAgentFromContext);
                    editor.apply();
                }
            });
        }

        // Sensor and user variants such as sensorLandscape leave isOrientationFixed false, so the
        // configs then make no orientation request.
        int correctOrientation = getEngagementOrientation();
        if (correctOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || correctOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isOrientationFixed = true;
        }

        // The video always plays in landscape whatever the preference says; the configs may switch
        // the orientation afterwards.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ADJUST_PAN pans the window rather than resizing it when the keyboard opens over the
        // answer field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Resets this instance's reward flag and player reference before any callback can run.
        playedAdId = DefaultManager.AdId;
        mediaPlayer = null;
        isRewarded = false;

        // Impression trackers fire on every creation of the activity, and WEService is started
        // with the FireImpUrl action.
        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.IMPRESSION_URL);
        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.IMPRESSION_TRACK_URL);

        Intent serviceIntent = new Intent(getApplicationContext(), WEService.class);
        serviceIntent.setAction("FireImpUrl");
        getApplicationContext().startService(serviceIntent);

        try {
            this.displayMetrics = getResources().getDisplayMetrics();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        apiVersion = Build.VERSION.SDK_INT;
        // performMath must run before any view is created. baseFont and the close button size
        // start at 0, which would give text sizes such as -6 and zero-size buttons.
        performMath();
        goImmersive();

        SharedPreferences preferencesZWE = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);
        rLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        preferencesZWE.getString("layoutBackgroundColor", DefaultManager.layoutBackgroundColor);

        try {
            rLayout.setBackgroundColor(Color.parseColor("#000000"));
        } catch (Exception e) {
            e.printStackTrace();
            rLayout.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        }

        // Marks the ad screen as open until onDestroy clears the flag.
        DefaultManager.isActivityOn = true;
        videoCompletionState = false;
        onCompletionCalled = false;
        currentVideoPosition = 0;
        // Both attempt counters start at 1. With a limit of 3, the third option tap passes 3 to
        // showVisitAdvertiserButton and reveals the buttons.
        localMaxAttemptCounter = 1;
        localMaxAttempForResume = 1;
        Typeface tf = null;
        String fontFilePathRec = preferencesZWE.getString("fontFilePath", DefaultManager.fontFilePath);

        // A null or blank font path, or a font file that cannot be read, falls back to the
        // default typeface.
        if (fontFilePathRec != null && fontFilePathRec.trim().length() > 0) {
            try {
                tf = Typeface.createFromFile(fontFilePathRec);
            } catch (RuntimeException e) {
                tf = Typeface.DEFAULT;
            }
        } else {
            tf = Typeface.DEFAULT;
        }
        // ansText starts as the ANSWER property and may be replaced below by the only option
        // present.
        ansText = adLoader.getFormatPropValue(FormatAttribute.ANSWER);
        String questionFromTag = adLoader.getFormatPropValue(FormatAttribute.QUESTION);
        hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);
        try {
            // A non-empty WNE_QA_URL switches to the web question page; if reading it throws, the
            // native question mode is kept.
            String wneQaUrl = adLoader.getFormatPropValue(FormatAttribute.WNE_QA_URL);
            if (wneQaUrl != null && wneQaUrl.length() > 0) {
                //Load configurable URL for QA in webview
                configurableQAState = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            configurableQAState = false;
        }
        if (ansText != null && ansText.length() != 0) {
            //Answer
        } else {
            //If answer from vast tag is empty, then we will not enable the jumbled options.
            jumbledOptionsEnabled = false;
        }

        // Without a question the ad is a plain rewarded video; the else branch at the end handles
        // that case.
        if (questionFromTag != null && questionFromTag.length() != 0) {
            //Code for Multiple options
            if (multipleOptionAnswersEnabled) {
                // last available option; becomes the answer when it is the only one
                String singleOption = "";
                // Counts the options that are present. singleOption ends up holding the last one
                // present. Example: only SECOND_OPTION set gives optionCount 1 and singleOption equal
                // to that text; FIRST and THIRD set gives optionCount 2.
                if (adLoader.getFormatPropValue(FormatAttribute.FIRST_OPTION) != null) {
                    optionCount++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.FIRST_OPTION);
                }

                if (adLoader.getFormatPropValue(FormatAttribute.SECOND_OPTION) != null) {
                    optionCount++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.SECOND_OPTION);
                }

                if (adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION) != null) {
                    optionCount++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION);
                }

                if (adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION) != null) {
                    optionCount++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION);
                }

                // Two or more options select button mode. Exactly one option becomes the cube
                // answer: if only FIRST_OPTION "Paris" is set, the cubes are P A R I S. With no
                // options, the ANSWER property decides between cubes and text input.
                if (optionCount > 1) {
                    Log.d("ZWE_SDK counter value: ", String.valueOf(optionCount));
                    multipleOptionAnswersEnabled = true;
                    jumbledOptionsEnabled = false;
                } else if (optionCount == 1) {
                    ansText = singleOption;
                    jumbledOptionsEnabled = true;
                    multipleOptionAnswersEnabled = false;
                } else {
                    // optionCount is a field, and this is the only place it is increased. Its value
                    // here reflects only this onCreate.
                    multipleOptionAnswersEnabled = false;
                    Log.d("ZWE_SDK counter value: ", String.valueOf(optionCount));
                }

                // Set only inside the question branch, so a video without a question never shows
                // hint views.
                try {
                    if (adLoader.getFormatPropValue(FormatAttribute.HINT) != null) {
                        answerHintStatus = true;
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            // Checks whether any option is marked correct. When none is, or reading a state
            // throws, every option tap is treated as a correct answer.
            if (multipleOptionAnswersEnabled) {
                boolean correctStateVerified = false;
                try {
                    if ((adLoader.getFormatPropValue(FormatAttribute.OPTION_ONE_STATE) != null &&
                            adLoader.getFormatPropValue(FormatAttribute.OPTION_ONE_STATE).equalsIgnoreCase(correctState)) ||
                            (adLoader.getFormatPropValue(FormatAttribute.OPTION_TWO_STATE) != null &&
                                    adLoader.getFormatPropValue(FormatAttribute.OPTION_TWO_STATE).equalsIgnoreCase(correctState)) ||
                            (adLoader.getFormatPropValue(FormatAttribute.OPTION_THREE_STATE) != null &&
                                    adLoader.getFormatPropValue(FormatAttribute.OPTION_THREE_STATE).equalsIgnoreCase(correctState)) ||
                            (adLoader.getFormatPropValue(FormatAttribute.OPTION_FOUR_STATE) != null &&
                                    adLoader.getFormatPropValue(FormatAttribute.OPTION_FOUR_STATE).equalsIgnoreCase(correctState))) {
                        correctStateVerified = true;
                    }
                } catch (Exception exp) {
                    correctStateVerified = false;
                    exp.printStackTrace();
                }

                if (!correctStateVerified) {
                    noCorrectanswers = true;
                }
            }

            // Cube setup. For "New York" the spaces list gets "3", cubeAnswer becomes "NEWYORK"
            // and cubesLength is 7. The space positions must be recorded before the spaces are
            // stripped.
            if (jumbledOptionsEnabled) {
                cubeAnswer = ansText.toUpperCase();
                findWhereAreSpacesInString(cubeAnswer);
                cubeAnswer = cubeAnswer.replaceAll("\\s+", ""); //Here the color of the space previously will be white if extra spaces are added, if we dont replace it.
                cubesLength = cubeAnswer.length();
                // An answer made only of spaces leaves zero cubes and turns cube mode off, which
                // then falls through to text input below.
                if (cubeAnswer == null || cubesLength == 0) {
                    jumbledOptionsEnabled = false;
                } else {
                    jumbledOptionsEnabled = true;
                }

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                double screenSizeInInches = getScreenSizeInInches();
                Log.i("ZWE_SDK", "Screen size - " + String.valueOf(screenSizeInInches));
                // Answers with more letters than DefaultManager.maxPictoCharSupport do not fit as
                // cubes and switch to text input.
                if (cubesLength > DefaultManager.maxPictoCharSupport) {
                    jumbledOptionsEnabled = false;
                    inputType = true;
                }

                // From 11 cubes up to the limit the landscape layout is used, and from 1 to 10 the
                // portrait layout; any screen under 4.5 inches uses landscape whatever the length.
                if (jumbledOptionsEnabled) {
                    if (cubesLength > 10 && cubesLength <= DefaultManager.maxPictoCharSupport) {
                        portraitConfigStatus = false;
                    } else if (cubesLength > 0 && cubesLength <= 10) {
                        portraitConfigStatus = true;
                    }

                    if (screenSizeInInches < 4.5) {
                        portraitConfigStatus = false;
                    }
                }
            }
            // A question with neither cubes nor options is answered by typing.
            if (!jumbledOptionsEnabled && !multipleOptionAnswersEnabled && questionFromTag != null && questionFromTag.length() != 0) {
                inputType = true;
            }

        } else {
            // No question: a plain rewarded video with every answer mode turned off.
            isRewardedVideo = true;
            jumbledOptionsEnabled = false;
            multipleOptionAnswersEnabled = false;
        }
        Log.d("ZWE_SDK", "Length of the word is - " + String.valueOf(cubesLength));
        // Each configured tracker starts as not fired. When there are none, the maps stay null and
        // markOccurredProgQuartTrackers skips them.
        Map<Integer, Tracker> progressTrackers = Tracker.getProgressTrackers();
        Map<Float, Tracker> quartileTrackers = Tracker.getQuartileTrackers();
        if (progressTrackers != null && progressTrackers.size() > 0) {
            Iterator<Integer> itr = progressTrackers.keySet().iterator();
            occurredProgTrackers = new HashMap<Integer, Boolean>();
            while (itr.hasNext()) {
                occurredProgTrackers.put(itr.next(), false);
            }
        }

        if (quartileTrackers != null && quartileTrackers.size() > 0) {
            Iterator<Float> itrQuar = quartileTrackers.keySet().iterator();
            occurredQuartTrackers = new HashMap<Float, Boolean>();
            while (itrQuar.hasNext()) {
                occurredQuartTrackers.put(itrQuar.next(), false);
            }
        }

        // Close button delay in seconds from the ZWE preferences; showCloseButton multiplies it by
        // 1000.
        DefaultManager.closeButtonAfter = preferencesZWE.getInt("closeDelaySecs", DefaultManager.closeButtonAfter);
        Log.d("ZWE_SDK", "Close button in" + String.valueOf(DefaultManager.closeButtonAfter));

        RelativeLayout.LayoutParams watchAndEngageVideoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        watchAndEngageVideoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The attempt limit is copied into the shared static here and re-read in several handlers.
        // A limit of 0 means the close button appears after the video without any attempt.
        DefaultManager.maxAttemptCounter = preferencesZWE.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);

        try {
            // Playback itself starts in onPrepared; this block sets the path, listeners and focus
            // and records the start.
            watchAndEngageVideoView = new VideoView(this);
            watchAndEngageVideoView.setId(View.generateViewId());
            videoPath = adLoader.getMediaPath();
            watchAndEngageVideoView.setLayoutParams(watchAndEngageVideoViewParams);
            {
                prepareVideoView();
                watchAndEngageVideoView.requestFocus();
                // Must be true before AsyncVideoProgress starts, or its loop would stop after one
                // pass.
                videoPlaying = true;
                boolean isAPI11Available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
                if (isAPI11Available) {
                    // The thread pool executor runs this long loop without occupying the default
                    // serial executor that all AsyncTasks in the process share.
                    new AsyncVideoProgress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, noParams);
                } else {
                    new AsyncVideoProgress().execute(new Void[0]);
                }
                goImmersive();
                rLayout.setBackgroundColor(Color.BLACK);
                // START and FULL_SCREEN fire when the view is set up, not when the first frame
                // plays.
                adLoader.played();
                ZedoWatchAndEngage.onVideoStarted();
                // The position preference outlives the activity, so it is reset to 0 here. This
                // also keeps onResume, which runs right after onCreate, from seeking, because the
                // saved position is not above 2.
                savePosition(0);
                lastSavedValue = 0;
                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.START);
                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.FULL_SCREEN);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Added first, so every view added later is drawn above the video.
        rLayout.addView(watchAndEngageVideoView, watchAndEngageVideoViewParams);
        Log.d("ZWE_SDK", "Video View Added");

        try {
            Context ctx = getApplicationContext();
            // Only one indicator is attached, chosen by
            // DefaultManager.shouldShowCircularProgressBar. The other is still created, so later
            // calls on it need no null checks but change nothing on screen.
            progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, watchAndEngageVideoView.getId());
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            // Tints a mutated copy of the progress drawable; see changeProgressBarColor.
            changeProgressBarColor(Color.parseColor("#87CEEB"));
            RelativeLayout.LayoutParams circularPrgressBarParams;

            circularProgressBar = new CircularProgressBar(this);
            circularProgressBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams circularProgressBarParams = new RelativeLayout.LayoutParams(
                    125, 125);
            circularProgressBarParams.setMargins(0, 17, 20, 0);
            // The 125 by 125 params are replaced by ones sized from the screen size and density.
            circularPrgressBarParams = getCircularProgressBarParams(circularProgressBarParams);
            circularPrgressBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, watchAndEngageVideoView.getId());
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgressColor(Color.GREEN);
            circularProgressBar.setProgress(0);
            circularProgressBar.setTextColor(Color.GREEN);
            if (DefaultManager.shouldShowCircularProgressBar) {
                rLayout.addView(circularProgressBar, circularPrgressBarParams);
            } else {
                rLayout.addView(progressBar, progressBarParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //ReplayVideo View Code Begin
            replayButton = new Button(this);
            replayButton.setId(View.generateViewId());
            // The replay icon is a local file whose path is stored in the ZWE preferences.
            // createFromPath returns null when the file cannot be decoded, which leaves the button
            // without a background.
            String replayPathRec = preferencesZWE.getString("replayIconPath", DefaultManager.replayIconPath);
            Drawable replayDrawableObj = Drawable.createFromPath(replayPathRec);
            replayButton.setBackground(replayDrawableObj);
            RelativeLayout.LayoutParams replayButtonParams = new RelativeLayout.LayoutParams(
                    closeButtonWidth, closeButtonHeight);
            replayButtonParams.addRule(RelativeLayout.ALIGN_TOP);
            replayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            replayButtonParams.setMargins(0, 0, 0, 0);
            setReplayButtonVisibility(View.GONE);
            // Replay rewinds to 0 and resets the saved position, lastSavedValue and
            // isAlreadyStarted, so a fresh progress runnable starts. onCompletionCalled is not
            // cleared, so COMPLETE, onVideoComplete and the reward do not repeat at the next
            // completion. The button disables itself until the completion listener re-enables it.
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replayButton.setEnabled(false);
                    if (circularProgressBar != null) {
                        circularProgressBar.setOnTouchListener(null);
                    }
                    if (multipleOptionsLandscapeLayout != null) {
                        multipleOptionsLandscapeLayout.setVisibility(RelativeLayout.GONE);
                    }
                    videoCompletionState = false;
                    // videoCompletionState is cleared first, so onPrepared and onResume treat the
                    // video as playing again.
                    watchAndEngageVideoView.seekTo(0);
                    watchAndEngageVideoView.start();
                    currentVideoPosition = 0;
                    lastSavedValue = 0;
                    savePosition(0);
                    isAlreadyStarted = false;
                    circularProgressBar.setMaxAttempCounterReached(false);
                    watchAndEngageVideoView.bringToFront();
                    //Replay Track added
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.REWIND);
                    watchAndEngageVideoView.requestFocus();
                    setReplayButtonVisibility(View.GONE);
                    // Starts a new progress runnable, since the previous one stopped rescheduling
                    // once the replay button became visible.
                    setProgressBarTimer();
                    closeButton.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    circularProgressBar.setProgress(0);
                    circularProgressBar.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    circularProgressBar.bringToFront();
                    progressBar.bringToFront();
                }
            });
            rLayout.addView(replayButton, replayButtonParams);
            //ReplayVideo View Code Ends


            //mainpage Text View Starts here

            marqueeMsgTileTextView = new TextView(this);
            // Publisher message shown over the video while a question or QA page exists; the
            // progress runnable hides it once playback passes DefaultManager.messageTimer seconds.
            marqueeMsgTileTextView.setId(View.generateViewId());
            marqueeMsgTileTextView.setTextSize(baseFont - 4);
            RelativeLayout.LayoutParams marqueeMsgTileTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            marqueeMsgTileTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            marqueeMsgTileTextViewParams.setMargins(0, 50, 0, 30);
            marqueeMsgTileTextView.setTypeface(tf);
            marqueeMsgTileText = preferencesZWE.getString("publisherText", DefaultManager.publisherText);
            marqueeMsgTileTextView.setText(marqueeMsgTileText);
            marqueeMsgTileTextView.setPadding(25, 15, 25, 15);
            marqueeMsgTileTextView.setTextColor(Color.parseColor("#D7D7D7"));
            marqueeMsgTileTextView.setGravity(Gravity.RIGHT);
            marqueeMsgTileTextView.setBackgroundColor(Color.parseColor("#CC2B2B2B"));
            questionText = adLoader.getFormatPropValue(FormatAttribute.QUESTION);
            if (questionText != null && questionText.trim().length() > 0 || configurableQAState) {
                marqueeMsgTileTextView.setVisibility(View.VISIBLE);
            } else {
                marqueeMsgTileTextView.setVisibility(View.GONE);
            }
            // Added to the layout only when it has non-empty text; otherwise later visibility
            // calls act on a view that is not attached.
            if (marqueeMsgTileText != null && !marqueeMsgTileText.isEmpty() && marqueeMsgTileText.length() > 0) {
                rLayout.addView(marqueeMsgTileTextView, marqueeMsgTileTextViewParams);
            }

            //mainpage TextView ends here.

            // Question TextView Code Begin

            questionTextView = new TextView(this);
            questionTextView.setId(View.generateViewId());
            questionTextView.setTextSize(baseFont);
            questionTextView.setGravity(Gravity.LEFT);

            RelativeLayout.LayoutParams questionTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            questionTextViewParams.addRule(RelativeLayout.BELOW, watchAndEngageVideoView.getId());
            questionTextViewParams.setMargins(50, 20, 10, 10);
            questionTextView.setTypeface(tf);
            preferencesZWE.getString("qTextColor", DefaultManager.qTextColor);
            if (jumbledOptionsEnabled) {
                questionTextView.setTextColor(Color.BLACK);
            } else {
                questionTextView.setTextColor(Color.BLACK);
            }

            // The question passes through Html.fromHtml inside bold tags, so any markup in the
            // question text is rendered too; FROM_HTML_MODE_LEGACY exists from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionTextView.setText(Html.fromHtml("<b> " + questionText + " </b>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                questionTextView.setText(Html.fromHtml("<b> " + questionText + " </b>"));
            }

            // Hidden until the completion listener or a config reveals it; in QA mode it is never
            // added to the layout.
            questionTextView.setVisibility(View.GONE);
            // when the QA is not configurable, add the Question Text view to the main layout
            if (!configurableQAState) {
                rLayout.addView(questionTextView, questionTextViewParams);
                Log.d("ZWE_SDK", "questionTextView View Added");
                Log.d("ZWE_SDK", "Jumbled Letters View being created");
            }

            // Always added, even in QA mode, and hidden until the answer phase; showSuccessView
            // later reuses it to show the filled cubes.
            RelativeLayout.LayoutParams answerBlocksLayoutParams = null;
            answerBlocksLayout = new RelativeLayout(this);
            answerBlocksLayout.setId(View.generateViewId());
            answerBlocksLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            answerBlocksLayoutParams.addRule(RelativeLayout.BELOW, questionTextView.getId());
            answerBlocksLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            answerBlocksLayoutParams.setMargins(0, 50, 0, 50);
            answerBlocksLayout.setBackgroundColor(Color.parseColor("#FFEB3B"));
            answerBlocksLayout.setGravity(Gravity.CENTER);
            answerBlocksLayout.setVisibility(View.GONE);
            rLayout.addView(answerBlocksLayout, answerBlocksLayoutParams);
            Log.i("ZWE_SDK", "answerBlocksLayout View Added");

            Log.i("ZWE_SDK", "answerBlocksLayout View Added");
            // create and add showHintTextView to main layout
            showHintTextView = new TextView(this);
            showHintTextView.setId(View.generateViewId());
            showHintTextView.setTextSize(baseFont);
            RelativeLayout.LayoutParams showHintTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            showHintTextViewParams.addRule(RelativeLayout.BELOW, answerBlocksLayout.getId());
            showHintTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            showHintTextViewParams.setMargins(10, 10, 10, 10);
            showHintTextView.setTextColor(Color.parseColor("#000000"));
            showHintTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);
            if (hintReceived != null && hintReceived.length() > 0) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        showHintTextView.setText(Html.fromHtml(" Hint:  <b>" + hintReceived.toUpperCase() + "</b>     ", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        showHintTextView.setText(Html.fromHtml(" Hint:  <b>" + hintReceived.toUpperCase() + "</b>     "));
                    }
                    if (adLoader.getFormatPropValue(FormatAttribute.HINT) == null) {
                        showHintTextView.setText("");
                        showHintTextView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            // INVISIBLE keeps its height, so tapToSelectTextView, placed BELOW it, does not move
            // when the hint appears.
            showHintTextView.setVisibility(View.INVISIBLE);
            // if config state is false(that means getting options from vast tag) add showHintTextView to main layout
            if (!configurableQAState) {
                rLayout.addView(showHintTextView, showHintTextViewParams);
                Log.d("ZWE_SDK", "showHintTextView View Added");
            }

            //create and add tapToSelectTextView to main layout
            tapToSelectTextView = new TextView(this);
            tapToSelectTextView.setId(View.generateViewId());

            // Smaller text on screens under 4.5 inches; the same threshold decides cube sizes and
            // margins throughout.
            double screenSizeInInches = getScreenSizeInInches();
            if (screenSizeInInches >= 4.5) {
                tapToSelectTextView.setTextSize(baseFont - 6);
            } else {
                tapToSelectTextView.setTextSize(baseFont - 10);
            }
            RelativeLayout.LayoutParams tapToSelectTextViewParams;
            tapToSelectTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tapToSelectTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tapToSelectTextViewParams.addRule(RelativeLayout.BELOW, showHintTextView.getId());

            tapToSelectTextViewParams.setMargins(10, 10, 10, 10);
            tapToSelectTextView.setTextColor(Color.parseColor("#000000"));
            tapToSelectTextView.setText(" Tap To Select ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tapToSelectTextView.setText(Html.fromHtml("<b> Tap To Select </b>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                tapToSelectTextView.setText(Html.fromHtml("<b> Tap To Select </b>"));
            }
            tapToSelectTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            tapToSelectTextView.setVisibility(View.INVISIBLE);

            if (!configurableQAState) {
                rLayout.addView(tapToSelectTextView, tapToSelectTextViewParams);
                Log.d("ZWE_SDK", "tapToSelectTextView View Added");
            }

            // Holds the option cubes; the completion listener and the configs control its
            // visibility.
            optionBlocksLayout = new RelativeLayout(this);
            optionBlocksLayout.setId(View.generateViewId());

            RelativeLayout.LayoutParams optionBlocksLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionBlocksLayoutParams.setMargins(20, 40, 20, 40);
            optionBlocksLayout.setGravity(Gravity.CENTER);
            optionBlocksLayoutParams.addRule(RelativeLayout.BELOW, tapToSelectTextView.getId());

            if (!configurableQAState) {
                rLayout.addView(optionBlocksLayout, optionBlocksLayoutParams);
                Log.d("ZWE_SDK", "optionBlocksLayout View Added");
            }

            //create getHintButton and make it INVISIBLE
            getHintButton = new Button(this);
            getHintButton.setId(View.generateViewId());
            getHintButton.setTextSize(baseFont - 6);

            RelativeLayout.LayoutParams getHintButtonParams;
            getHintButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getHintButtonParams.addRule(RelativeLayout.BELOW, optionBlocksLayout.getId());
            getHintButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            getHintButtonParams.setMargins(10, 10, 10, 10);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getHintButton.setText(Html.fromHtml(" <b>" + "Hint?" + "</b>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                getHintButton.setText(Html.fromHtml(" <b>" + "Hint?" + "</b>"));
            }
            getHintButton.setTextColor(Color.parseColor("#FFFFFF"));
            getHintButton.setPadding(10, 10, 10, 10);
            getHintButton.setBackground(setCustomBackground("#ff6289", 15, 2, "#000000"));
            getHintButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            getHintButton.setVisibility(View.INVISIBLE);
            // Only reveals the hint text; it fires no tracker and does not count as an attempt.
            getHintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHintTextView.setVisibility(View.VISIBLE);
                    if (jumbledOptionsEnabled) {
                        showHintTextView.setTextColor(Color.BLACK);
                    }
                }
            });
            rLayout.addView(getHintButton, getHintButtonParams);
            Log.d("ZWE_SDK", "getHintButton View Added");
            // Answer cubes must exist before the option cubes and the prefill, since
            // showLettersTobePrefilled styles answerCubesButton entries. Without a cube answer,
            // cubesLength is 0 and both arrays are empty.
            addAnswerCubes(cubesLength);
            addOptionCubes(cubesLength);
            // For answers over 8 letters the first two answer cubes are shown filled. This matches
            // addOptionCubes, which leaves those two letters out and starts
            // characterPositionCounter at 2.
            if (cubesLength > 8) showLettersTobePrefilled(charactersTobeShownIndex);
            // Every cube shares the one listener, which tells the cubes apart by their tags.
            for (int i = 0; i < optionCubesButton.length; i++) {
                optionCubesButton[i].setOnClickListener(optionCubeClickListener);
            }

            // Success message TextView Code Begin
            onSuccessMessageShowView = new TextView(this);
            onSuccessMessageShowView.setId(View.generateViewId());
            onSuccessMessageShowView.setTextSize(baseFont + 2);
            // Centred message used by showSuccessView, which replaces its text and layout params.
            final RelativeLayout.LayoutParams onSuccessMessageShowViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            onSuccessMessageShowViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            onSuccessMessageShowViewParams.setMargins(20, 20, 20, 10);
            correctAnswerText = "Congratulations!";
            onSuccessMessageShowView.setText(correctAnswerText);
            onSuccessMessageShowView.setTextColor(Color.parseColor("#357180"));
            onSuccessMessageShowView.setTypeface(tf);
            onSuccessMessageShowView.setVisibility(View.GONE);
            rLayout.addView(onSuccessMessageShowView, onSuccessMessageShowViewParams);
            Log.d("ZWE_SDK", "View Created: onsuccessMsgView");


            // VisitAdvertiser  TextView Code Begin
            visitAdvertiserButton = new Button(this);
            visitAdvertiserButton.setId(View.generateViewId());
            try {
                // A missing or blank VISIT_ADVERTISER_TEXT falls back to "Visit Advertiser".
                visitAdvertiserText = adLoader.getFormatPropValue(FormatAttribute.VISIT_ADVERTISER_TEXT);
                if (visitAdvertiserText == null || visitAdvertiserText.trim().length() == 0) {
                    visitAdvertiserText = "Visit Advertiser";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                visitAdvertiserButton.setText(Html.fromHtml("<b>" + visitAdvertiserText + "<b>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                visitAdvertiserButton.setText(Html.fromHtml("<b>" + visitAdvertiserText + "<b>"));
            }

            visitAdvertiserButton.setTextColor(Color.BLACK);
            visitAdvertiserButton.setTypeface(tf);
            RelativeLayout.LayoutParams visitAdvertiserButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            visitAdvertiserButtonParams.addRule(RelativeLayout.BELOW, onSuccessMessageShowView.getId());
            visitAdvertiserButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            visitAdvertiserButton.setPadding(150, 20, 150, 20); // left / top / right / bottom
            visitAdvertiserButton.setBackground(setCustomBackground("#FFEB3B", 2, 2, "#FFFFFF"));
            visitAdvertiserButtonParams.setMargins(0, 100, 20, 20);
            visitAdvertiserButton.setVisibility(View.GONE);
            // Read here for the success screen's button and again further down for the on-close
            // button.
            advertiserLandingPage = adLoader.getClickUrl();
            // Opens the landing page with an ACTION_VIEW intent, fires CLICK_TRACKING and the
            // click and left-application callbacks, then runs the same close sequence as the close
            // button. Disabling the button first keeps a second tap from repeating all of this.
            visitAdvertiserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visitAdvertiserButton.setEnabled(false);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(advertiserLandingPage));
                    startActivity(browserIntent);
                    adLoader.trackerHasOccurred(DefaultManager.AdId,
                            Tracker.CLICK_TRACKING);
                    ZedoWatchAndEngage.onAdClicked();
                    // The advertiser's page opens outside the app.
                    ZedoWatchAndEngage.onAdLeftApplication();
                    try {
                        resetAdFlagsBeforeAdSclosed();
                    } catch (Exception exp) {
                        Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + exp);
                    }
                    ZedoWatchAndEngage.onAdClosed();
                    finish();
                }
            });
            rLayout.addView(visitAdvertiserButton, visitAdvertiserButtonParams);

            //Continue To game text view code begins
            continueToGameButton = new Button(this);
            continueToGameButton.setId(View.generateViewId());
            continueToGameText = "Continue Playing";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                continueToGameButton.setText(Html.fromHtml("<u>" + continueToGameText + "</u>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                continueToGameButton.setText(Html.fromHtml("<u>" + continueToGameText + "</u>"));

                // Before API 24, an empty result from fromHtml falls back to plain text.
                if (continueToGameButton.getText().toString().equalsIgnoreCase("")) {
                    continueToGameButton.setText("Continue Playing");
                }
            }
            continueToGameButton.setTextColor(Color.WHITE);
            continueToGameButton.setTypeface(tf);
            RelativeLayout.LayoutParams continueTopGameButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            continueTopGameButtonParams.addRule(RelativeLayout.BELOW, visitAdvertiserButton.getId());
            continueTopGameButtonParams.addRule(RelativeLayout.ALIGN_BASELINE);
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Larger screens get a bigger top margin; both branches add the same BELOW and
            // CENTER_HORIZONTAL rules.
            if (getScreenSizeInInches() >= 4.5) {
                continueTopGameButtonParams.addRule(RelativeLayout.BELOW, visitAdvertiserButton.getId());
                continueTopGameButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueTopGameButtonParams.setMargins(20, 100, 0, 20);
                continueToGameButton.setPadding(20, 0, 20, 20);
            } else {
                continueTopGameButtonParams.addRule(RelativeLayout.BELOW, visitAdvertiserButton.getId());
                continueTopGameButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueTopGameButtonParams.setMargins(20, 0, 0, 20);
                continueToGameButton.setPadding(20, 10, 20, 10);
            }
            continueToGameButton.setBackgroundColor(Color.TRANSPARENT);
            continueToGameButton.setVisibility(View.GONE);
            // Closes without a click: resets the ad flags, reports onAdClosed and finishes.
            continueToGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    continueToGameButton.setEnabled(false);
                    try {
                        resetAdFlagsBeforeAdSclosed();
                    } catch (Exception exp) {
                        Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + exp);
                    }
                    ZedoWatchAndEngage.onAdClosed();
                    finish();
                }
            });
            rLayout.addView(continueToGameButton, continueTopGameButtonParams);

            // closeButton Code Begin

            closeButton = new Button(this);
            closeButton.setId(View.generateViewId());
            // Close icon from a local file path in the ZWE preferences. It stays hidden until an
            // attempt limit, a delay, a success screen or the end card shows it.
            String closePathRec = preferencesZWE.getString("closeIconPath", DefaultManager.closeIconPath);
            Drawable closeDrawableObj = Drawable.createFromPath(closePathRec);
            closeButton.setBackground(closeDrawableObj);

            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                    closeButtonWidth, closeButtonHeight);
            closeButtonParams.addRule(RelativeLayout.ALIGN_TOP);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.setMargins(0, 0, 0, 0);
            closeButton.setVisibility(View.GONE);

            // Same close sequence as the other exits: resetAdFlagsBeforeAdSclosed, then
            // onAdClosed, then finish. The button disables itself, so a second tap does nothing.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeButton.setEnabled(false);
                    try {
                        resetAdFlagsBeforeAdSclosed();
                    } catch (Exception exp) {
                        Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + exp);
                    }
                    ZedoWatchAndEngage.onAdClosed();
                    finish();
                }
            });
            rLayout.addView(closeButton, closeButtonParams);

            // answer Text Edit Code Begin
            RelativeLayout.LayoutParams answerFieldParams;
            // Free-text answer field for input mode; landscapeConfig may later move it into
            // fifteenLetterLayOut.
            answerFieldEditText = new EditText(this);
            answerFieldEditText.setId(View.generateViewId());
            answerFieldEditText.setTextSize(baseFont - 4);

            preferencesZWE.getString("aTextColor", DefaultManager.aTextColor);
            answerFieldEditText.setTextColor(Color.parseColor(randomColorString));
            answerFieldEditText.setTypeface(null, Typeface.BOLD);
            answerFieldEditText.setSingleLine();
            answerFieldEditText.setBackgroundColor(Color.parseColor("#33c1c2c4"));

            // Each inserted character must fully match the DefaultManager.acceptedCharSet regex.
            // One failing character drops the whole insertion, because returning "" replaces the
            // inserted text, while returning null keeps it. With a letters-only pattern, for
            // example, pasting "ab1" inserts nothing.
            InputFilter filter = new InputFilter() { //Allows only characters matching the accepted character set
                @Override
                public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                    String acceptedCharSet = DefaultManager.acceptedCharSet;
                    for (int i = start; i < end; i++) {
                        Pattern pattern = Pattern.compile(acceptedCharSet);
                        Matcher matcher = pattern.matcher(String.valueOf(source.charAt(i)));
                        if (!matcher.matches()) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            //The below filters will set the characters or letters length that are allowed to enter.
            answerFieldEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
            answerFieldEditText.requestFocus();
            answerFieldEditText.setTypeface(tf);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(answerFieldEditText, InputMethodManager.SHOW_IMPLICIT);
            {
                answerFieldParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                answerFieldParams.addRule(RelativeLayout.BELOW, questionTextView.getId());
                answerFieldParams.setMargins(50, 10, 200, 10);
            }
            answerFieldEditText.setVisibility(View.GONE);
            rLayout.addView(answerFieldEditText, answerFieldParams);
            //Submit TextView Code Begin
            submitAnswerButton = new Button(this);
            submitAnswerButton.setId(View.generateViewId());
            submitAnswerButton.setTextSize(baseFont - 6);
            submitAnswerButton.setTypeface(tf);
            submitAnswerButton.setText("Submit");
            submitAnswerButton.setBackgroundColor(Color.parseColor("#BF357180"));
            submitAnswerButton.setBackground(setCustomBackground(randomColorString, 20, 2, "#FFFFFF"));
            RelativeLayout.LayoutParams submitAnswerButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            submitAnswerButtonParams.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());

            submitAnswerButtonParams.setMargins(50, 10, 10, 10);
            submitAnswerButton.setPadding(20, 20, 20, 20);
            submitAnswerButton.setTextColor(Color.WHITE);
            submitAnswerButton.setVisibility(View.GONE);
            rLayout.addView(submitAnswerButton, submitAnswerButtonParams);

            // Checks the typed answer against the ANSWER property using charCountToVerify and
            // counts the attempt. On success it calls correctAnswer and triggerReward; a blank
            // entry only shows Invalid Input.
            submitAnswerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    try {
                        goImmersive();
                        if (answerFieldEditText.getText() != null) {
                            String answerReceivedFromUser = answerFieldEditText.getText().toString();
                            if (answerReceivedFromUser != null && answerReceivedFromUser.trim().length() > 0) {
                                // Every non-blank submission fires ANSWERS_ATTEMPT with the raw
                                // text before it is judged.
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, answerReceivedFromUser);
                                DefaultManager.maxAttemptCounter = preferencesZWE.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                                // The limit is checked before the answer is judged, and the
                                // counter is reset to 1 when it is reached. With a limit of 3, two
                                // wrong answers raise the counter to 3, so the third submission
                                // reveals close and visit-on-close whether it is right or wrong.
                                if (localMaxAttemptCounter >= DefaultManager.maxAttemptCounter) {
                                    localMaxAttemptCounter = 1;
                                    wrongAttemptsAttempted = true;
                                    if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                                        visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                                        visitAdvertiserButtonOnClose.bringToFront();
                                    }
                                    // Same reveal rule as the cube listener. While the video plays
                                    // with the circular bar and close is hidden, only the bar is
                                    // flagged; otherwise close shows now.
                                    if (watchAndEngageVideoView.isPlaying() && DefaultManager.shouldShowCircularProgressBar && closeButton.getVisibility() != View.VISIBLE) {
                                        circularProgressBar.setMaxAttempCounterReached(true);
                                        circularProgressBar.setVisibility(View.VISIBLE);
                                        circularProgressBar.bringToFront();
                                    } else {
                                        closeButton.setVisibility(View.VISIBLE);
                                        closeButton.bringToFront();
                                        circularProgressBar.setVisibility(View.GONE);
                                    }
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                                hideKeyboard(WatchAndEngageActivity.this);
                                // The answer is read fresh from the tag here, so a single option
                                // that replaced ansText in onCreate does not apply to typed
                                // answers.
                                String ansTextFromTag = adLoader.getFormatPropValue(FormatAttribute.ANSWER);
                                int charCountToVerify = -1;

                                Log.d("ZWE_SDK", "adLoader.getCharCountToVerify() = " + adLoader.getCharCountToVerify());
                                if (adLoader.getCharCountToVerify() != -1) {
                                    int verifyChar = adLoader.getCharCountToVerify();
                                    // A loader value of 0 to 5 or 99 is kept, and any other value
                                    // becomes 3; for example, 7 becomes 3. A value of -1 means the
                                    // loader has none, and DefaultManager.charCountToVerify is
                                    // used.
                                    if ((verifyChar >= 0 && verifyChar <= 5) || verifyChar == 99) {
                                        //INTENTIONAL DO NOTHING
                                    } else {
                                        verifyChar = 3;
                                        //set default value to 3
                                    }
                                    charCountToVerify = verifyChar;
                                } else {
                                    charCountToVerify = DefaultManager.charCountToVerify;
                                }
                                Log.d("ZWE_SDK", "charCountToVerify = " + charCountToVerify);
                                Log.d("ZWE_SDK", "answerReceivedFromVASTTag  = " + ansTextFromTag);

                                // Without an answer in the tag, every non-blank entry is correct.
                                if (ansTextFromTag != null && ansTextFromTag.trim().length() > 0) {
                                    // A count of 0 turns checking off: any non-blank entry is
                                    // correct.
                                    if (charCountToVerify == 0) {
                                        Log.d("ZWE_SDK", "No Validation - charCountToVerify is 0");
                                        isCorrectAnswer = true;
                                    } else if (charCountToVerify == 99) {
                                        Log.d("ZWE_SDK", "Checking exact match");
                                        if (answerReceivedFromUser.length() == ansTextFromTag.length()) {
                                            Log.d("ZWE_SDK", "Strings are:" + answerReceivedFromUser + "  " + ansTextFromTag);
                                            BitapSearchAlgorithm bitapSearchAlgorithmObj = new BitapSearchAlgorithm();
                                            if (bitapSearchAlgorithmObj.findPattern(ansTextFromTag.toLowerCase(), answerReceivedFromUser.toLowerCase(),
                                                    ansTextFromTag.length())) {
                                                Log.d("ZWE_SDK", "Exact match success");
                                                isCorrectAnswer = true;
                                            } else {
                                                Log.d("ZWE_SDK", "Exact match failed");
                                                isCorrectAnswer = false;
                                            }
                                        } else {
                                            Log.d("ZWE_SDK", "Exact match failed");
                                            isCorrectAnswer = false;
                                        }
                                    } else {
                                        // Other counts: entries at least charCountToVerify long
                                        // are matched with findPattern using that count, and
                                        // shorter ones must equal the tag answer ignoring case.
                                        // With a count of 3 and the answer "Paris", the entry "Pa"
                                        // is compared whole and fails.
                                        if (answerReceivedFromUser.length() >= charCountToVerify) {
                                            Log.d("ZWE_SDK", "Strings are:" + answerReceivedFromUser + "  " + ansTextFromTag);
                                            BitapSearchAlgorithm bitapSearchAlgorithmObj = new BitapSearchAlgorithm();
                                            boolean patternMatches = bitapSearchAlgorithmObj.findPattern(ansTextFromTag.trim().toLowerCase(),
                                                    answerReceivedFromUser.toLowerCase(), charCountToVerify);
                                            if (patternMatches) {
                                                Log.d("ZWE_SDK", "Contains check matched");
                                                isCorrectAnswer = true;
                                            } else {
                                                Log.d("ZWE_SDK", "Contains check failed");
                                                isCorrectAnswer = false;
                                            }
                                        } else {
                                            Log.d("ZWE_SDK", "Less than " + charCountToVerify + " chars");
                                            if ((answerReceivedFromUser.equalsIgnoreCase(ansTextFromTag))) {
                                                Log.d("ZWE_SDK", "Strings - Same");
                                                isCorrectAnswer = true;
                                            } else {
                                                isCorrectAnswer = false;
                                                Log.d("ZWE_SDK", "Strings - No Match");
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("ZWE_SDK", "No Validation - as no answer in tag");
                                    isCorrectAnswer = true;
                                }
                                // correctAnswer receives the tag answer, not the typed text, and
                                // runs before triggerReward.
                                if (isCorrectAnswer) {
                                    hideKeyboard(WatchAndEngageActivity.this);
                                    goImmersive();
                                    correctAnswer(ansTextFromTag);
                                    triggerReward(true);
                                    // CORRECT_ANSWERS fires only when the answer was actually
                                    // checked, meaning a non-blank tag answer and a count above 0,
                                    // which includes 99.
                                    if (ansTextFromTag != null && ansTextFromTag.trim().length() > 0 && charCountToVerify > 0) {
                                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, ansTextFromTag);
                                    }
                                } else {
                                    // A wrong answer raises both attempt counters and shows the
                                    // input views again.
                                    localMaxAttemptCounter++;
                                    localMaxAttempForResume++;
                                    String inCorrectAns = "Oops! Wrong Answer.";
                                    Toast toast = Toast.makeText(getApplicationContext(), inCorrectAns, Toast.LENGTH_SHORT);
                                    toast.show();
                                    questionTextView.setVisibility(View.VISIBLE);
                                    // hintTextView appears only outside cube mode and only when a
                                    // hint exists.
                                    if (answerHintStatus && !jumbledOptionsEnabled) {
                                        hintTextView.setVisibility(View.VISIBLE);
                                    }
                                    answerFieldEditText.setVisibility(View.VISIBLE);
                                    submitAnswerButton.setVisibility(View.VISIBLE);
                                    onSuccessMessageShowView.setVisibility(View.GONE);
                                    visitAdvertiserButton.setVisibility(View.GONE);
                                }
                            } else {
                                // A blank entry is not an attempt: no tracker fires and no counter
                                // changes.
                                Log.d("ZWE_SDK", "Strings - Empty");
                                hideKeyboard(WatchAndEngageActivity.this);
                                if (!watchAndEngageVideoView.isPlaying()) {
                                    setReplayButtonVisibility(View.VISIBLE);
                                } else {
                                    setReplayButtonVisibility(View.GONE);
                                }
                                String inCorrectAns = "Invalid Input!!";
                                Toast toast = Toast.makeText(getApplicationContext(), inCorrectAns, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Hint TextView Code Begin
            hintTextView = new TextView(this);
            hintTextView.setId(View.generateViewId());
            hintTextView.setTextSize(baseFont - 4);

            RelativeLayout.LayoutParams hintTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintTextViewParams.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());
            hintTextViewParams.addRule(RelativeLayout.RIGHT_OF, submitAnswerButton.getId());
            hintTextViewParams.setMargins(20, 20, 10, 10);
            preferencesZWE.getString("hintTextColor", DefaultManager.hintTextColor);
            hintTextView.setTextColor(Color.parseColor(randomColorString));
            // Hint text for input mode. "Custom Hint" is only a placeholder for when there is no
            // hint, and it stays hidden then because answerHintStatus is false.
            hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);

            if (answerHintStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hintTextView.setText(Html.fromHtml(" Hint:  " + hintReceived + "     ", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    hintTextView.setText(Html.fromHtml(" Hint:  " + hintReceived + "     "));
                }
            } else {
                hintTextView.setText("Custom Hint");
            }

            hintTextView.setVisibility(View.GONE);
            rLayout.addView(hintTextView, hintTextViewParams);

            //VisitAdvertisement On Close Code Begin
            visitAdvertiserButtonOnClose = new Button(this);
            // Visit button revealed when an attempt limit is reached, or after the video when the
            // limit is 0; its click does the same as visitAdvertiserButton.
            visitAdvertiserButtonOnClose.setId(View.generateViewId());

            try {
                visitAdvertiserButtonOnCloseText = adLoader.getFormatPropValue(FormatAttribute.VISIT_ADVERTISER_TEXT);
                if (visitAdvertiserButtonOnCloseText == null || visitAdvertiserButtonOnCloseText.trim().length() == 0) {
                    visitAdvertiserButtonOnCloseText = "Visit Advertiser";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            visitAdvertiserButtonOnClose.setText(visitAdvertiserButtonOnCloseText);
            visitAdvertiserButtonOnClose.setTextColor(Color.WHITE);
            visitAdvertiserButtonOnClose.setTypeface(tf);
            RelativeLayout.LayoutParams visitAdvertiserButtonOnCloseParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            visitAdvertiserButtonOnCloseParams.addRule(RelativeLayout.BELOW, submitAnswerButton.getId());
            visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor(randomColorString));
            visitAdvertiserButtonOnClose.setBackground(setCustomBackground(randomColorString, 20, 2, "#FFFFFF"));
            visitAdvertiserButtonOnCloseParams.setMargins(50, 10, 10, 10);
            visitAdvertiserButtonOnClose.setPadding(20, 20, 20, 20);
            visitAdvertiserButtonOnClose.setVisibility(View.GONE);
            advertiserLandingPage = adLoader.getClickUrl();

            visitAdvertiserButtonOnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visitAdvertiserButtonOnClose.setEnabled(false);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertiserLandingPage));
                    startActivity(browserIntent);
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CLICK_TRACKING);
                    ZedoWatchAndEngage.onAdClicked();
                    // The advertiser's page opens outside the app.
                    ZedoWatchAndEngage.onAdLeftApplication();
                    try {
                        resetAdFlagsBeforeAdSclosed();
                    } catch (Exception exp) {
                        Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + exp);
                    }
                    ZedoWatchAndEngage.onAdClosed();
                    finish();
                }
            });

            rLayout.addView(visitAdvertiserButtonOnClose, visitAdvertiserButtonOnCloseParams);
            Log.d("ZWE_SDK", "visitAdvertiserButtonOnClose View Added " + visitAdvertiserButtonOnClose);
            //visitAdvertiserButtonOnClose Code End

            boolean isMultipleOptionsButtonsAvailable = checkIsMultipleOptionsButtonsAvailable();

            // Option buttons use downloaded images only when all eight option image paths are
            // stored, checked once by checkIsMultipleOptionsButtonsAvailable; otherwise a drawn
            // background or a colour is used. Each button is added to the layout only when its
            // option property exists.
            firstOptionButton = new Button(this);
            firstOptionButton.setId(View.generateViewId());
            firstOptionButton.setTextSize(baseFont - 6);
            firstOptionButton.setTypeface(tf);
            String firstOptionRec = adLoader.getFormatPropValue(FormatAttribute.FIRST_OPTION);
            firstOptionButton.setText(firstOptionRec);
            firstOptionButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            firstOptionButton.setGravity(Gravity.LEFT);
            if (isMultipleOptionsButtonsAvailable) {
                String firsOptionIconPathRec = preferencesZWE.getString("firstOptionIconPath", DefaultManager.firstOptionIconPath);
                Drawable firsOptionIconPathRecDrawableObj = Drawable.createFromPath(firsOptionIconPathRec);
                firstOptionButton.setBackground(firsOptionIconPathRecDrawableObj);
            } else {
                firstOptionButton.setBackground(setCustomBackground(randomColorString, 20, 2, "#FFFFFF"));
            }
            RelativeLayout.LayoutParams firstOptionButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            firstOptionButtonParams.addRule(RelativeLayout.BELOW, questionTextView.getId());

            firstOptionButtonParams.setMargins(50, 10, 50, 10);
            firstOptionButton.setPadding(100, 20, 100, 20);

            firstOptionButton.setTextColor(Color.parseColor("#4486d2"));
            // The question colour depends on the mode; later configs override it.
            if (multipleOptionAnswersEnabled) {
                questionTextView.setTextColor(Color.parseColor("#4F85D1"));
            } else {
                questionTextView.setTextColor(Color.BLACK);
            }
            firstOptionButton.setVisibility(View.GONE);
            if (firstOptionRec != null) {
                rLayout.addView(firstOptionButton, firstOptionButtonParams);
            }

            // Option tap. When no option is marked correct, any tap succeeds with a null answer,
            // which shows the thank-you text. Otherwise the attempt count goes to
            // showVisitAdvertiserButton before the option is judged. A correct option turns green
            // and goes through correctAnswer and triggerReward; a wrong one is disabled and
            // marked. Any exception is treated as a correct answer.
            firstOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    if (noCorrectanswers) {
                        correctAnswer(null);
                        triggerReward(true);
                    } else {
                        try {
                            String firstOptionRecCorrectState = null;
                            // Called before the option is judged, so the tap that reaches the
                            // limit reveals the buttons even when it is correct.
                            showVisitAdvertiserButton(localMaxAttemptCounter);
                            localMaxAttemptCounter++;
                            firstOptionRecCorrectState = adLoader.getFormatPropValue(FormatAttribute.OPTION_ONE_STATE);
                            if (correctState.equalsIgnoreCase(firstOptionRecCorrectState)) {
                                firstOptionButton.setBackgroundColor(Color.parseColor("#BF52dc52"));
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, firstOptionRec);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, firstOptionRec);
                                // The displayed option text becomes the answer named in the
                                // success message.
                                correctAnswer(firstOptionButton.getText().toString());
                                triggerReward(true);
                            } else {
                                String inCorrectAnsMsg = "Oops! Wrong Answer.";
                                Toast toast = Toast.makeText(getApplicationContext(), inCorrectAnsMsg, Toast.LENGTH_SHORT);
                                toast.show();
                                firstOptionButton.setEnabled(false);
                                if (isMultipleOptionsButtonsAvailable) {
                                    String firsOptionIconwrongPathRec = preferencesZWE.getString("firstOptionIconErrPath", DefaultManager.firstOptionIconErrPath);
                                    Drawable firsOptionIconwrongPathRecDrawableObj = Drawable.createFromPath(firsOptionIconwrongPathRec);
                                    firstOptionButton.setBackground(firsOptionIconwrongPathRecDrawableObj);
                                } else {
                                    firstOptionButton.setBackgroundColor(Color.parseColor("#e74c3c"));
                                }
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, firstOptionRec);
                            }
                        } catch (Exception exp) {
                            correctAnswer(null);
                            triggerReward(true);
                            exp.printStackTrace();
                        }
                    }
                }
            });

            //firstoption end


            //secondOption starts

            secondOptionButton = new Button(this);

            secondOptionButton.setId(View.generateViewId());
            secondOptionButton.setTextSize(baseFont - 6);
            secondOptionButton.setTypeface(tf);

            String secondOptionRec = adLoader.getFormatPropValue(FormatAttribute.SECOND_OPTION);
            secondOptionButton.setText(secondOptionRec);
            secondOptionButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            secondOptionButton.setGravity(Gravity.LEFT);
            RelativeLayout.LayoutParams secondOptionButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Stacked below the first option, or directly below the question when there is no
            // first option, so a missing first option leaves no gap.
            if (firstOptionRec == null) {
                secondOptionButtonParams.addRule(RelativeLayout.BELOW, questionTextView.getId());
            } else {
                secondOptionButtonParams.addRule(RelativeLayout.BELOW, firstOptionButton.getId());

            }
            secondOptionButtonParams.setMargins(50, 10, 50, 10);
            secondOptionButton.setPadding(100, 20, 100, 20);
            if (isMultipleOptionsButtonsAvailable) {
                String secondOptionIconPathRec = preferencesZWE.getString("secondOptionIconPath", DefaultManager.secondOptionIconPath);
                Drawable secondOptionIconPathRecDrawableObj = Drawable.createFromPath(secondOptionIconPathRec);
                secondOptionButton.setBackground(secondOptionIconPathRecDrawableObj);

            } else {
                secondOptionButton.setTextColor(Color.WHITE);

            }

            secondOptionButton.setTextColor(Color.parseColor("#4486d2"));
            secondOptionButton.setVisibility(View.GONE);
            if (secondOptionRec != null) {
                rLayout.addView(secondOptionButton, secondOptionButtonParams);
            }

            // Same flow as the first option, judged by OPTION_TWO_STATE.
            secondOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    if (noCorrectanswers) {
                        correctAnswer(null);
                        triggerReward(true);
                    } else {
                        try {
                            String secondOptionRecCorrectState = null;
                            showVisitAdvertiserButton(localMaxAttemptCounter);
                            localMaxAttemptCounter++;
                            secondOptionRecCorrectState = adLoader.getFormatPropValue(FormatAttribute.OPTION_TWO_STATE);
                            if (correctState.equalsIgnoreCase(secondOptionRecCorrectState)) {
                                secondOptionButton.setBackgroundColor(Color.parseColor("#BF52dc52"));
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, secondOptionRec);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, secondOptionRec);
                                correctAnswer(secondOptionButton.getText().toString());
                                triggerReward(true);
                            } else {
                                String inCorrectAnsMsg = "Oops! Wrong Answer.";
                                Toast toast = Toast.makeText(getApplicationContext(), inCorrectAnsMsg, Toast.LENGTH_SHORT);
                                toast.show();
                                secondOptionButton.setEnabled(false);
                                if (isMultipleOptionsButtonsAvailable) {
                                    String secondOptionIconwrongPathRec = preferencesZWE.getString("secondOptionIconErrPath", DefaultManager.secondOptionIconErrPath);
                                    Drawable secondOptionIconwrongPathRecDrawableObj = Drawable.createFromPath(secondOptionIconwrongPathRec);
                                    secondOptionButton.setBackground(secondOptionIconwrongPathRecDrawableObj);

                                } else {
                                    secondOptionButton.setBackgroundColor(Color.parseColor("#e74c3c"));
                                }
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, secondOptionRec);
                            }
                        } catch (Exception exp) {
                            correctAnswer(null);
                            triggerReward(true);
                            exp.printStackTrace();
                        }
                    }
                }
            });

            //secondOption end

            // thirdOption Code Begin

            thirdOptionButton = new Button(this);

            thirdOptionButton.setId(View.generateViewId());
            thirdOptionButton.setTextSize(baseFont - 6);
            thirdOptionButton.setTypeface(tf);
            String thirdOptionRec = adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION);
            thirdOptionButton.setText(thirdOptionRec);
            thirdOptionButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            thirdOptionButton.setGravity(Gravity.LEFT);
            // This colour remains only when the option images are not available.
            thirdOptionButton.setBackgroundColor(Color.parseColor("#BF357180"));
            RelativeLayout.LayoutParams thirdOptionButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Placed below the second option if it exists, else below the first, else below the
            // question.
            if (secondOptionRec == null) {
                if (firstOptionRec == null) {
                    thirdOptionButtonParams.addRule(RelativeLayout.BELOW, questionTextView.getId());

                } else {
                    thirdOptionButtonParams.addRule(RelativeLayout.BELOW, firstOptionButton.getId());

                }
            } else {
                thirdOptionButtonParams.addRule(RelativeLayout.BELOW, secondOptionButton.getId());

            }
            thirdOptionButtonParams.setMargins(50, 10, 50, 10);
            thirdOptionButton.setPadding(100, 20, 100, 20);
            if (isMultipleOptionsButtonsAvailable) {
                String thirdOptionIconPathRec = preferencesZWE.getString("thirdOptionIconPath", DefaultManager.thirdOptionIconPath);
                Drawable thirdOptionIconPathRecDrawableObj = Drawable.createFromPath(thirdOptionIconPathRec);
                thirdOptionButton.setBackground(thirdOptionIconPathRecDrawableObj);

            } else {
                thirdOptionButton.setTextColor(Color.WHITE);

            }

            thirdOptionButton.setTextColor(Color.parseColor("#4486d2"));
            thirdOptionButton.setVisibility(View.GONE);
            if (thirdOptionRec != null) {
                rLayout.addView(thirdOptionButton, thirdOptionButtonParams);
            }


            // Same flow as the first option, judged by OPTION_THREE_STATE.
            thirdOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    if (noCorrectanswers) {
                        correctAnswer(null);
                        triggerReward(true);
                    } else {
                        try {
                            String thirdOptionRecCorrectState = null;
                            showVisitAdvertiserButton(localMaxAttemptCounter);
                            localMaxAttemptCounter++;
                            thirdOptionRecCorrectState = adLoader.getFormatPropValue(FormatAttribute.OPTION_THREE_STATE);
                            if (correctState.equalsIgnoreCase(thirdOptionRecCorrectState)) {
                                thirdOptionButton.setBackgroundColor(Color.parseColor("#BF52dc52"));
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, thirdOptionRec);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, thirdOptionRec);
                                correctAnswer(thirdOptionButton.getText().toString());
                                triggerReward(true);
                            } else {
                                String inCorrectAnsMsg = "Oops! Wrong Answer.";
                                Toast toast = Toast.makeText(getApplicationContext(), inCorrectAnsMsg, Toast.LENGTH_SHORT);
                                toast.show();
                                if (isMultipleOptionsButtonsAvailable) {
                                    String thirdOptionIconwrongPathRec = preferencesZWE.getString("thirdOptionIconErrPath", DefaultManager.thirdOptionIconErrPath);
                                    Drawable thirdOptionIconwrongPathRecDrawableObj = Drawable.createFromPath(thirdOptionIconwrongPathRec);
                                    thirdOptionButton.setBackground(thirdOptionIconwrongPathRecDrawableObj);

                                } else {
                                    thirdOptionButton.setBackgroundColor(Color.parseColor("#e74c3c"));
                                }
                                thirdOptionButton.setEnabled(false);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, thirdOptionRec);
                            }
                        } catch (Exception exp) {
                            correctAnswer(null);
                            triggerReward(true);
                            exp.printStackTrace();
                        }
                    }
                }
            });
            //third option end

            //fourth Option Code Begin


            fourthOptionButton = new Button(this);

            fourthOptionButton.setId(View.generateViewId());
            fourthOptionButton.setTextSize(baseFont - 6);
            fourthOptionButton.setTypeface(tf);
            String fourthOptionRec = adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION);
            fourthOptionButton.setText(fourthOptionRec);
            fourthOptionButton.setGravity(Gravity.LEFT);
            fourthOptionButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            RelativeLayout.LayoutParams fourthOptionButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The later BELOW rule replaces this one, anchoring the button to the third option if
            // present, else the second, else the first.
            fourthOptionButtonParams.addRule(RelativeLayout.BELOW, thirdOptionButton.getId());

            if (thirdOptionRec == null) {
                if (secondOptionRec == null) {
                    fourthOptionButtonParams.addRule(RelativeLayout.BELOW, firstOptionButton.getId());
                } else {
                    fourthOptionButtonParams.addRule(RelativeLayout.BELOW, secondOptionButton.getId());
                }
            } else {
                fourthOptionButtonParams.addRule(RelativeLayout.BELOW, thirdOptionButton.getId());

            }
            fourthOptionButtonParams.setMargins(50, 10, 50, 10);
            fourthOptionButton.setPadding(100, 20, 100, 20);
            if (isMultipleOptionsButtonsAvailable) {
                String fourthOptionIconPathRec = preferencesZWE.getString("fourthOptionIconPath", DefaultManager.fourthOptionIconPath);
                Drawable fourthOptionIconPathRecDrawableObj = Drawable.createFromPath(fourthOptionIconPathRec);
                fourthOptionButton.setBackground(fourthOptionIconPathRecDrawableObj);

            } else {
                fourthOptionButton.setTextColor(Color.WHITE);

            }

            fourthOptionButton.setTextColor(Color.parseColor("#4486d2"));
            fourthOptionButton.setVisibility(View.GONE);
            if (fourthOptionRec != null) {
                rLayout.addView(fourthOptionButton, fourthOptionButtonParams);
            }

            // Same flow as the first option, judged by OPTION_FOUR_STATE.
            fourthOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    if (noCorrectanswers) {
                        correctAnswer(null);
                        triggerReward(true);
                    } else {
                        try {
                            String fourthOptionRecCorrectState = null;
                            showVisitAdvertiserButton(localMaxAttemptCounter);
                            localMaxAttemptCounter++;
                            fourthOptionRecCorrectState = adLoader.getFormatPropValue(FormatAttribute.OPTION_FOUR_STATE);
                            if (correctState.equalsIgnoreCase(fourthOptionRecCorrectState)) {
                                fourthOptionButton.setBackgroundColor(Color.parseColor("#BF52dc52"));
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, fourthOptionRec);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, fourthOptionRec);
                                correctAnswer(fourthOptionButton.getText().toString());
                                triggerReward(true);
                            } else {
                                String inCorrectAnsMsg = "Oops! Wrong Answer.";
                                Toast toast = Toast.makeText(getApplicationContext(), inCorrectAnsMsg, Toast.LENGTH_SHORT);
                                toast.show();
                                if (isMultipleOptionsButtonsAvailable) {
                                    String fourthOptionIconwrongPathRec = preferencesZWE.getString("fourthOptionIconErrPath", DefaultManager.fourthOptionIconErrPath);
                                    Drawable fourthOptionIconwrongPathRecDrawableObj = Drawable.createFromPath(fourthOptionIconwrongPathRec);
                                    fourthOptionButton.setBackground(fourthOptionIconwrongPathRecDrawableObj);

                                } else {
                                    fourthOptionButton.setBackgroundColor(Color.parseColor("#e74c3c"));
                                }
                                fourthOptionButton.setEnabled(false);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, fourthOptionRec);
                            }
                        } catch (Exception exp) {
                            correctAnswer(null);
                            triggerReward(true);
                            exp.printStackTrace();
                        }
                    }
                }
            });

            //fourth Option end

            multipleOptionsLandscapeLayout = new RelativeLayout(getApplicationContext());
            multipleOptionsLandscapeLayout.setId(View.generateViewId());
            multipleOptionsButtonsRelativeLayout = new RelativeLayout(getApplicationContext());
            multipleOptionsButtonsRelativeLayout.setId(View.generateViewId());
            // This is the last statement of the try block, so onAdOpened is reported only if every
            // view above was built without an exception.
            ZedoWatchAndEngage.onAdOpened();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when building the views threw, so the activity always shows rLayout.
        setContentView(rLayout, rLayoutParams);
    }

    /**
     * Returns true only when all eight option image paths in the ZWE preferences are non-empty;
     * the first missing path stops the check. A read failure also gives false, so the buttons then
     * use drawn backgrounds.
     */
    private boolean checkIsMultipleOptionsButtonsAvailable() {
        boolean imagesAlreadyDownloaded = true;
        try {
            SharedPreferences zwePreferences = getApplicationContext().getSharedPreferences("ZWE", MODE_PRIVATE);
            String[] optionImageURLKeys = {
                    "firstOptionIconPath",
                    "firstOptionIconErrPath",
                    "secondOptionIconPath",
                    "secondOptionIconErrPath",
                    "thirdOptionIconPath",
                    "thirdOptionIconErrPath",
                    "fourthOptionIconPath",
                    "fourthOptionIconErrPath"
            };
            for (int i = 0; i < optionImageURLKeys.length; i++) {
                String imageLocalPath = zwePreferences.getString(optionImageURLKeys[i], "");
                if (imageLocalPath != null && imageLocalPath.length() > 0) {
                    Log.d("ZWE_SDK",
                            "image button name " + optionImageURLKeys[i] + " path " + imageLocalPath);
                } else {
                    imagesAlreadyDownloaded = false;
                    break;
                }
            }
        } catch (Exception e) {
            imagesAlreadyDownloaded = false;
            e.printStackTrace();
        }
        Log.d("ZWE_SDK", "all button images downloaded = " + imagesAlreadyDownloaded);
        return imagesAlreadyDownloaded;
    }

    /**
     * Reveals the exit buttons once the passed attempt count reaches
     * DefaultManager.maxAttemptCounter; with a limit of 0, the first tap already does. It records
     * wrongAttemptsAttempted and the count for onResume and shows visit-on-close at the top centre
     * when a landing page exists. It then either flags the circular bar while the video plays or
     * shows the close button.
     */
    private void showVisitAdvertiserButton(int maxAttempCounter) {
        if (maxAttempCounter >= DefaultManager.maxAttemptCounter) {
            wrongAttemptsAttempted = true;
            localMaxAttempForResume = maxAttempCounter;
            RelativeLayout.LayoutParams visitAdvertiserButonLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            visitAdvertiserButonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, watchAndEngageVideoView.getId());
            visitAdvertiserButonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, watchAndEngageVideoView.getId());
            visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor("#CC2980b9"));
            if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                visitAdvertiserButtonOnClose.bringToFront();
            } else {
                visitAdvertiserButtonOnClose.setVisibility(View.GONE);
            }
            Log.d("ZWE_SDK", " DefaultManager.maxAttemptCounter = " + DefaultManager.maxAttemptCounter);
            if (watchAndEngageVideoView.isPlaying() &&
                    DefaultManager.shouldShowCircularProgressBar && closeButton.getVisibility() != View.VISIBLE) {
                circularProgressBar.setMaxAttempCounterReached(true);
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.bringToFront();
            } else {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.bringToFront();
                circularProgressBar.setVisibility(View.GONE);
            }

            progressBar.setVisibility(View.GONE);
            visitAdvertiserButtonOnClose.bringToFront();
            closeButton.bringToFront();
            visitAdvertiserButtonOnClose.setLayoutParams(visitAdvertiserButonLayout);
        }
    }

    /**
     * mutate gives this bar its own drawable state, so the SRC_IN tint does not spread to other
     * progress bars sharing the same drawable.
     */
    private void changeProgressBarColor(int color) {
        Drawable mDrawableProgress = progressBar.getProgressDrawable().mutate();
        mDrawableProgress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(mDrawableProgress);
    }

    //CircularProgressBar
    private int calculatePercentage(int duration, int currentPosition) {
        // Integer percent of the duration: 15000 of 60000 gives 25, and a duration of 0 or less
        // gives 0. currentPosition * 100 is int arithmetic, so positions above 21474836 ms would
        // overflow.
        int percentage = 0;
        if (duration > 0) {
            percentage = (currentPosition * 100) / duration;
        }
        return percentage;
    }

    private void setCircularProgressBarVisibility(int visibility) {
        // circularProgressBar stays null if creating it in onCreate threw.
        if(circularProgressBar != null) {
            circularProgressBar.setVisibility(visibility);
        }
    }

    /**
     * Showing the button also brings it to the front, since it was added early and would otherwise
     * be covered by later views.
     */
    private void setReplayButtonVisibility(int visibility) {
        if(replayButton != null) {
            if(visibility == View.VISIBLE) {
                replayButton.setVisibility(visibility);
                replayButton.bringToFront();
            }
            else {
                replayButton.setVisibility(visibility);
            }

        }
    }

    /**
     * Sizes the circular bar at 41.7 dp on screens of 4.5 inches or more and at 40 dp below that,
     * then raises small results. It returns a new LayoutParams anchored at the top right with
     * margins, and sets the ring and text stroke widths on the bar.
     */
    private RelativeLayout.LayoutParams getCircularProgressBarParams(RelativeLayout.LayoutParams relativeParams) {
        //Calculate the width and height of circular bar as per device height and width
        double screenInches = getScreenSizeInInches();
        double scaleDensity = getDensityScale();
        Log.d("ZWE_SDK", "ProgressBar - Device size => " + screenInches + ", DensityScale => " + scaleDensity);


        int circularBarWidth = 0;
        int circularBarHeight = 0;
        if (screenInches >= 4.5) {
            circularBarWidth = (int) (41.7 * scaleDensity); //for 4.5" screen
            circularBarHeight = circularBarWidth;
        }
        else if (screenInches < 4.5) {
            circularBarWidth = (int) (40 * scaleDensity); //for < 4.5" screen
            circularBarHeight = circularBarWidth;
        }

        Log.d("ZWE_SDK", "ProgressBar - setup initial width => " + circularBarWidth + ", height => " + circularBarHeight);

        // Exactly 41 px is the 41.7 dp size at density 1.0, and it becomes 60; any other size
        // under 83 becomes 83. At density 2.0 a large screen gives 83 and keeps it, while a small
        // screen gives 80, raised to 83.
        if(circularBarHeight < 83 && circularBarWidth < 83 && circularBarWidth == 41) {
            circularBarWidth = 60;
            circularBarHeight = 60;
        }
        else if(circularBarHeight < 83 && circularBarWidth  < 83) { //Default size of circular bar
            circularBarWidth = 83;
            circularBarHeight = 83;
            Log.d("ZWE_SDK", "ProgressBar - Default size set  => " + circularBarWidth + ", height => " + circularBarHeight);
        }

        Log.d("ZWE_SDK", "ProgressBar - setup final width  => " + circularBarWidth + ", height => " + circularBarHeight);

        RelativeLayout.LayoutParams circularProgressBarParam = new RelativeLayout.LayoutParams(circularBarWidth, circularBarHeight);
        circularProgressBarParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, watchAndEngageVideoView.getId());

        if(getScreenSizeInInches() >= 4.5) {
            circularProgressBar.setPadding(20, 15, 15, 15);
            // A bar wider than 83 px, such as 125 px at density 3.0, gets a 10 px ring and text
            // stroke 3; others get 5 and 2.
            if (circularBarWidth > 83) {
                circularProgressBar.setProgressWidth(10);
                circularProgressBar.setTextStrokeSize(3);
            }
            else  {
                circularProgressBar.setProgressWidth(5);
                circularProgressBar.setTextStrokeSize(2);
            }
            circularProgressBarParam.setMargins(0, 17, 20, 0);
        }
        else if(getScreenSizeInInches() < 4.5) {
            circularProgressBar.setProgressWidth(5);
            circularProgressBar.setTextStrokeSize(2);
            circularProgressBarParam.setMargins(0, 20, 10, 0);
        }

        return  circularProgressBarParam;
    }

    /**
     * Posts a runnable every 100 ms that saves the furthest position reached, updates the bar, the
     * remaining seconds and the percent, and hides the publisher message after
     * DefaultManager.messageTimer seconds. For a 30000 ms video at 12000 ms, it shows 18 seconds
     * left and 40 percent. It stops rescheduling once the replay button shows, or once the video
     * neither plays nor has focus, hiding the indicators.
     */
    private void setProgressBarTimer() {
        try {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if(watchAndEngageVideoView.isPlaying()) {
                        position = mediaPlayer.getCurrentPosition();
                        // The saved value never moves backwards: once 8000 ms has been saved, a
                        // reading of 5000 saves 8000 again.
                        if(position >= lastSavedValue) {
                            lastSavedValue = position;
                            savePosition(position);
                        } else {
                            savePosition(lastSavedValue);
                        }
                    }

                    if(watchAndEngageVideoView.isPlaying() || watchAndEngageVideoView.isFocused()) {
                        // Once the replay button is visible, the loop ends without reposting; a
                        // replay starts a new one.
                        if(replayButton.getVisibility() == View.VISIBLE) {
                            circularProgressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            marqueeMsgTileTextView.setVisibility(View.GONE);
                            return;
                        }
                        progressHandler.postDelayed(this, 100L);
                        // A saved position of 0 leaves the indicators untouched.
                        if (getSavedPosition() != 0) {
                            progressBar.setProgress(getSavedPosition());
                            int remainingVideoTime = (totalVideoDuration - getSavedPosition()) / 1000;
                            circularProgressBar.setDrawTextValue(remainingVideoTime);
                            int datCount = calculatePercentage(totalVideoDuration, getSavedPosition());
                            circularProgressBar.setProgress(datCount);
                            if (getSavedPosition() >= (DefaultManager.messageTimer * 1000)) {
                                marqueeMsgTileTextView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        circularProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        marqueeMsgTileTextView.setVisibility(View.GONE);
                    }
                }
            };
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        progressHandler.postDelayed(progressRunnable, 100L);
        isAlreadyStarted = true;
    }

    /**
     * Saves the position so it survives the activity; onCreate and onDestroy write 0 so each ad
     * starts clean.
     */
    private void savePosition(int position) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferencesForProgress.edit();
        sharedPreferencesEditor.putInt(SAVED_POSITION, position);
        sharedPreferencesEditor.commit();
        sharedPreferencesEditor.apply();
    }

    /**
     * Falls back to the in-memory position when the key was never written.
     */
    private int getSavedPosition() {
        if (sharedPreferencesForProgress.contains(SAVED_POSITION)) {
            return sharedPreferencesForProgress.getInt(SAVED_POSITION, 0);
        } else {
            return this.position;
        }
    }

    /**
     * Pays onRewarded at most once, and only after the first completion. With
     * mandatoryRewardCallback on, completion alone is enough; with it off, the caller must pass
     * true. Answers given before completion do not pay, because onCompletionCalled is still false
     * then.
     */
    private void triggerReward(boolean isRewardCompleted) {

        SharedPreferences preferences = getApplicationContext().getSharedPreferences
                ("ZWE", MODE_PRIVATE);
        boolean mCurrentMandatoryRewardCallback = preferences.getBoolean("mandatoryRewardCallback",
                DefaultManager.mandatoryRewardCallback);

        if (onCompletionCalled && !isRewarded) {

            //If mandatroyRewardCallback=true. Then user gets a reward after video play is completed.
            if (mCurrentMandatoryRewardCallback) {
                ZedoWatchAndEngage.onRewarded();
                isRewarded = true;
            } else { //If mandatoryRewardCallback=false. Then we have to check whether user has solved the puzzle. if done then give reward else not.
                if (isRewardCompleted) {
                    ZedoWatchAndEngage.onRewarded();
                    isRewarded = true;
                }
            }
        }
    }

    /**
     * Acts only when passed 0, and callers pass maxAttemptCounter here. The delay always comes
     * from DefaultManager.closeButtonAfter: a value of 5 gives 5000 ms.
     */
    private void showCloseButton(int closeButtonAfter) {

        if (closeButtonAfter == 0) {

            watchAndEngageVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                    Log.i("ZWE_SDK", "Inside show close button");
                }
            }, DefaultManager.closeButtonAfter * 1000);

        }
    }

    /**
     * Only logs. Orientation-specific layout comes from portraitConfig and landscapeConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("ZWE_SDK", "Orientation now is Landscape!");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("ZWE_SDK", "Orientation now is Portrait!");
        }
    }

    /**
     * Appends, as a string, the cube index where each word after a space starts among the
     * letters without spaces, so "AB CD" adds "2" and "NEW YORK CITY" adds "3" and "7". The list
     * is never cleared here, so repeated calls add duplicates.
     */
    private void findWhereAreSpacesInString(String answer) {
        String tmp;

        for (int i = 0; i < answer.length(); i++) {
            tmp = Character.toString(answer.charAt(i));
            if (tmp.equalsIgnoreCase(" ")) {
                // Subtracting the number of spaces already seen turns the index in the spaced text
                // into the index among cubes: in "NEW YORK CITY" the second space, at 8, becomes
                // 7. Two spaces in a row produce the same index twice; "A  B" adds "1" and "1".
                mySpacesInWordsList.add(String.valueOf(i - mySpacesInWordsList.size()));
            }
        }
    }


    /**
     * Styles the first length answer cubes exactly as a correct tap does, which makes their
     * letters readable. It needs answerCubesButton to have at least that many entries, which holds
     * because it is only called for more than 8 cubes.
     */
    private void showLettersTobePrefilled(int length) {

        int counter = 0;
        while (counter < length) {

            answerCubesButton[counter].setTextColor(Color.parseColor("#FFFFFF"));
            answerCubesButton[counter].setBackground(setCustomBackground("#2980b9", 10, 3, "#FFFFFF"));
            answerCubesButton[counter].setShadowLayer(5, 3, 3, Color.parseColor("#2980b9"));

            counter++;
        }

    }

    /**
     * Display density multiplier, e.g. 2.0 on xhdpi; it turns the dp sizes used for cubes and the
     * circular bar into pixels.
     */
    private double getDensityScale() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double scaleDensity = dm.density;
        return scaleDensity;
    }

    // Pythagorean theorem
    private double getScreenSizeInInches() {
        // Estimates the diagonal in inches. At 1080 by 1920 pixels with xdpi and ydpi of 400 and
        // densityDpi 480, the average 400 moves halfway to 480, giving 440 dpi. The sides are then
        // about 2.45 and 4.36 inches and the diagonal about 5.0. The result is compared with 4.5
        // throughout the class.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        Log.d("ZWE_SDK", "width=" + width);
        Log.d("ZWE_SDK", "height=" + height);
        Log.d("ZWE_SDK", "dm.xdpi=" + dm.xdpi);
        Log.d("ZWE_SDK", "dm.ydpi=" + dm.ydpi);
        Log.d("ZWE_SDK", "dm.density=" + dm.density);
        Log.d("ZWE_SDK", "dm.densityDpi=" + dm.densityDpi);

        // Effective dpi: halfway between the average physical dpi and densityDpi
        double x_dpi = (dm.xdpi + dm.ydpi) / 2;
        double y_dpi = (dm.xdpi + dm.ydpi) / 2;
        double _x_dpi = (dm.densityDpi - x_dpi) / 2;
        double _y_dpi = (dm.densityDpi - y_dpi) / 2;
        x_dpi = x_dpi + _x_dpi;
        y_dpi = y_dpi + _y_dpi;

        double x = Math.pow(width / x_dpi, 2);
        double y = Math.pow(height / y_dpi, 2);
        Log.d("ZWE_SDK", "x=" + x);
        Log.d("ZWE_SDK", "y=" + y);

        double screenInches = Math.sqrt(x + y); // Pythagorean theorem

        Log.i("ZWE_SDK", "Screen Size in Inches: " + String.valueOf(screenInches));

        return screenInches;
    }


    /**
     * Builds the option cubes from a shuffled copy of the letters still to place. For more than 8
     * letters the first two are left out: STRAWBERRY shuffles RAWBERRY into 8 cubes, and
     * characterPositionCounter starts at 2. Cubes are 30, 35 or 40 dp on large screens and 30, 40
     * or 45 dp on small ones, for more than 10, 9 to 10, and up to 8 option cubes.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addOptionCubes(int length) {

        String str;

        if(length > 8) {
            str = shuffle(cubeAnswer.substring(charactersTobeShownIndex));
            characterPositionCounter = 2;
            blockLength = length - charactersTobeShownIndex;
        }
        else {
            str = shuffle(cubeAnswer);
            blockLength = length;
        }

        Log.d("ZWE_SDK", "String to be shuffled - " + str);

        optionCubesButton = new Button[blockLength];

        int cubeWidth = 0;
        int cubeHeight = 0;
        int quesFontSize = 0;

        double screenInches = getScreenSizeInInches();
        double scaleDensity = getDensityScale();

        if(screenInches >= 4.5) {
            if(blockLength > 10) {
                quesFontSize = baseFont-4;
                cubeWidth = (int) (30 * scaleDensity);
                cubeHeight = cubeWidth;
            } else if (blockLength > 8 && blockLength <= 10) {
                quesFontSize = baseFont-2;
                cubeWidth = (int) (35 * scaleDensity);
                cubeHeight = cubeWidth;
            } else if (blockLength > 8) {
                cubeWidth = 0;
                cubeHeight = 0;
                quesFontSize = 0;
            } else  {
                quesFontSize = baseFont;
                cubeWidth = (int) (40 * scaleDensity);
                cubeHeight = cubeWidth;
            }
        }
        else if(screenInches < 4.5) {
            if(blockLength > 10) {
                quesFontSize = baseFont-10;
                cubeWidth = (int) (30 * scaleDensity);
                cubeHeight = cubeWidth;
            }
            else if (blockLength > 8 && blockLength <= 10) {
                quesFontSize = baseFont-8;
                cubeWidth = (int) (40 * scaleDensity);
                cubeHeight = cubeWidth;
            } else if (blockLength > 8) {
                cubeWidth = 0;
                cubeHeight = 0;
                quesFontSize = 0;
            }  else {
                quesFontSize = baseFont-6;
                cubeWidth = (int) (45 * scaleDensity);
                cubeHeight = cubeWidth;
            }
        }


        for (int i = 0; i < blockLength; i++) {
            optionCubesButton[i] = new Button(this);
            int buttonID = View.generateViewId();
            optionCubesButton[i].setId(buttonID);
            // optionCubeClickListener reads this tag back as the array index.
            optionCubesButton[i].setTag(i);
            optionCubesButton[i].setTextSize(quesFontSize);
            optionCubesButton[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            RelativeLayout.LayoutParams optionCubeParams = new RelativeLayout.LayoutParams(cubeWidth, cubeHeight);

            // Cubes 1 to 7 follow each other in one row. Cubes 8 to 15 form a second row, each
            // below the cube eight places earlier and to the right of its predecessor.
            if (i != 0 && i <= 7) {
                optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[i - 1].getId());
            }
            else {

                if (i == 8) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[0].getId());
                }
                if (i == 9) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[1].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[8].getId());
                }
                if (i == 10) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[2].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[9].getId());
                }
                if (i == 11) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[3].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[10].getId());
                }
                if (i == 12) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[4].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[11].getId());
                }
                if (i == 13) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[5].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[12].getId());
                }
                if (i == 14) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[6].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[13].getId());
                }
                if (i == 15) {
                    optionCubeParams.addRule(RelativeLayout.BELOW, optionCubesButton[7].getId());
                    optionCubeParams.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[14].getId());
                }
            }

            optionCubeParams.setMargins(5, 5, 5, 5);
            optionCubesButton[i].setPadding(5, 5, 5, 5);

            // The font is loaded again for every cube. A missing or unreadable file falls back to
            // the default typeface, which is then made bold.
            String fontPathOption = getApplicationContext().getSharedPreferences("ZWE", MODE_PRIVATE)
                    .getString("fontFilePath", DefaultManager.fontFilePath);

            Typeface typeface;
            if (fontPathOption != null && fontPathOption.trim().length() > 0) {
                try {
                    typeface = Typeface.createFromFile(fontPathOption);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
            } else {
                typeface = Typeface.DEFAULT;
            }
            typeface = Typeface.create(typeface, Typeface.BOLD);

            optionCubesButton[i].setTypeface(typeface);

            optionCubesButton[i].setTextColor(Color.parseColor("#FFFFFF"));
            optionCubesButton[i].setBackground(setCustomBackground("#2980b9", 10, 4, "#000000"));
            // str has exactly blockLength characters, one per cube.
            optionCubesButton[i].setText(Character.toString(str.charAt(i)));
            optionCubesButton[i].setVisibility(View.VISIBLE);

            optionBlocksLayout.addView(optionCubesButton[i], optionCubeParams);
        }
    }

    private static final String TAG = "ZWE_SDK";

    /**
     * Creates one cube per answer letter in a single row inside answerBlocksLayout. A cube where a
     * new word starts gets a 50 px left margin instead of 2, read from mySpacesInWordsList in
     * order; "NEWYORK" with the list ["3"] widens the gap before Y.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addAnswerCubes(final int cubesLength) {
        answerCubesButton = new Button[cubesLength];
        int answerTextSize = 0;
        int cubeWidth = 0, cubeHeight = 0;
        Log.i(TAG, "Cubes Length is - " + String.valueOf(cubesLength));
        // Large screens use 25, 30 or 35 dp cubes for more than 10, 9 to 10 and up to 8 cubes;
        // small screens use 25, 30 or 40 dp for more than 10, 7 to 10 and up to 6 cubes.
        if (getScreenSizeInInches() >= 4.5) {
            if (cubesLength > 10) {
                answerTextSize = baseFont - 6;

                cubeWidth = (int) (getDensityScale() * 25.0);

                cubeHeight = cubeWidth;
            } else if (cubesLength > 8 && cubesLength <= 10) {
                answerTextSize = baseFont - 4;
                cubeWidth = (int) (getDensityScale() * 30.0);
                cubeHeight = cubeWidth;
            } else if (cubesLength > 8) {
                // cubes keep zero size
            } else {
                answerTextSize = baseFont - 2;
                cubeWidth = (int) (getDensityScale() * 35.0);
                cubeHeight = cubeWidth;
            }
        } else if (getScreenSizeInInches() < 4.5) {
            if (cubesLength > 10) {
                answerTextSize = baseFont - 10;

                    cubeWidth = (int) (getDensityScale() * 25.0);

                cubeHeight = cubeWidth;
            } else if (cubesLength > 6 && cubesLength <= 10) {
                answerTextSize = baseFont - 8;

                    cubeWidth = (int) (getDensityScale() * 30.0);

                cubeHeight = cubeWidth;
            } else if (cubesLength > 6) {
                // cubes keep zero size
            } else {
                answerTextSize = baseFont - 6;
                cubeWidth = (int) (getDensityScale() * 40.0);

                cubeHeight = cubeWidth;
            }
        }


        // This variable holds the index of keyword which we found in myspacesListInWords
        int indexOfSpaces = 0;
        for (int i = 0; i < cubesLength; i++) {
            answerCubesButton[i] = new Button(WatchAndEngageActivity.this);
            answerCubesButton[i].setId(View.generateViewId());
            answerCubesButton[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            answerCubesButton[i].setTextSize(answerTextSize);
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout
                    .LayoutParams(cubeWidth, cubeHeight);

            if (i != 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, answerCubesButton[i - 1].getId());
            }

            if (getScreenSizeInInches() >= 4.5) {
                try {
                    // indexOfSpaces advances only on a match, so the list must be in ascending
                    // order, which is how findWhereAreSpacesInString builds it.
                    if (indexOfSpaces < mySpacesInWordsList.size() && String.valueOf(mySpacesInWordsList.get(indexOfSpaces)).equalsIgnoreCase(String.valueOf(i))) {
                        layoutParams.setMargins(50, 50, 2, 50);
                        indexOfSpaces++;
                    } else {
                        layoutParams.setMargins(2, 50, 2, 50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getScreenSizeInInches() < 4.5) {
                if (indexOfSpaces < mySpacesInWordsList.size() && String.valueOf(mySpacesInWordsList.get(indexOfSpaces)).equalsIgnoreCase(String.valueOf(i))) {
                    layoutParams.setMargins(50, 25, 2, 25);
                    indexOfSpaces++;
                } else {
                    layoutParams.setMargins(2, 25, 2, 25);
                }
            }

            answerCubesButton[i].setPadding(5, 5, 5, 5);
            answerCubesButton[i].setTextColor(Color.WHITE);
            // White text on a white background hides the letter until the cube is filled or
            // prefilled.
            answerCubesButton[i].setBackground(setCustomBackground("#FFFFFF", 10, 3, "#000000"));

            answerCubesButton[i].setText(Character.toString(cubeAnswer.charAt(i)));
            answerCubesButton[i].setVisibility(View.VISIBLE);
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("ZWE", MODE_PRIVATE);
            String fontPath = prefs.getString("fontFilePath", DefaultManager.fontFilePath);
            Typeface customTypeFace;
            if (fontPath != null && fontPath.trim().length() > 0) {
                try {
                    customTypeFace = Typeface.createFromFile(fontPath);
                } catch (RuntimeException e) {
                    customTypeFace = Typeface.DEFAULT;
                }
            } else {
                customTypeFace = Typeface.DEFAULT;
            }
            Typeface customBoldTypeFace = Typeface.create(customTypeFace, Typeface.BOLD);
            answerCubesButton[i].setTypeface(customBoldTypeFace);
            answerBlocksLayout.addView(answerCubesButton[i], layoutParams);
        }
    }

    /**
     * Sticky immersive mode hides the status and navigation bars. It is re-applied after dialogs,
     * keyboard use and onResume; below API 19 nothing changes.
     */
    private void goImmersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }
    }


    /**
     * Swaps each position with a random index anywhere in the array, so the result can equal the
     * input; a two-letter string comes back unchanged half the time.
     */
    private String shuffle(String input) {
        char chars[] = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int j = (int) (Math.random() * chars.length);
            char temp = chars[i];
            chars[i] = chars[j];
            chars[j] = temp;
        }

        return new String(chars);
    }

    /**
     * Rounded rectangle with a fill and a border. The colours go through Color.parseColor, which
     * throws IllegalArgumentException for a malformed string; radius and stroke are in pixels.
     */
    private Drawable setCustomBackground(String myBackgroundColor, int cornerRadius, int strokeWidth, String strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(myBackgroundColor));
        gd.setCornerRadius(cornerRadius);
        gd.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return gd;
    }


    /**
     * Marks the answer correct and shows the result. With a non-blank END_CARD_URL it builds the
     * end card URL and JSON and calls showEndcard; otherwise it calls showSuccessView. With a web
     * question page active, the call can come from its JavaScript bridge, which runs off the main
     * thread. The view work is then posted through webViewHandlerActivity, and nothing is shown if
     * that is null.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void correctAnswer(final String answer) {
        isCorrectAnswer = true;
        onCorrectAnswerCalled = true;
        String endCardURL = adLoader.getFormatPropValue(FormatAttribute.END_CARD_URL);
        Log.d("Load URL", "endCardURL :- " + endCardURL);
        endCardState = false;
        if (endCardURL != null && endCardURL.trim().length() != 0) {
            endCardState = true;
        } else {
            endCardState = false;
        }
        if (endCardState) {
            try {
                boolean isQueryExisted = false;
                // Tracks whether the URL already has a query, so each parameter starts with ? or
                // &.
                isQueryExisted = endCardURL.contains("?");
                String buttonText = "";
                Log.d("ZWE_SDK", "endCardURL - " + endCardURL);
                Log.d("ZWE_SDK", "visitAdvertiserText - " + visitAdvertiserText);
                if (visitAdvertiserText != null && visitAdvertiserText.trim().length() > 0) {
                    buttonText = visitAdvertiserText;
                    if (isQueryExisted) {
                        endCardURL = endCardURL + "&";
                    } else {
                        endCardURL = endCardURL + "?";
                    }
                    isQueryExisted = true;
                    // URLEncoder.encode turns spaces into +, so "Visit Advertiser" is sent as
                    // bt=Visit+Advertiser.
                    endCardURL = endCardURL + "bt=" + URLEncoder.encode(buttonText);
                    Log.d("ZWE_SDK", "visitAdvertiserText endCardURL - " + endCardURL);
                }
                Log.d("ZWE_SDK", "questionText - " + questionText);
                // ca is appended only together with qt and always after it, so it can start with &
                // unconditionally.
                if (questionText != null && questionText.trim().length() > 0) {

                    if (isQueryExisted) {
                        endCardURL = endCardURL + "&";
                    } else {
                        endCardURL = endCardURL + "?";
                    }
                    isQueryExisted = true;
                    endCardURL = endCardURL + "qt=" + URLEncoder.encode(questionText);

                    Log.d("ZWE_SDK", "correctAnswer - " + answer);
                    if (answer != null && answer.trim().length() > 0) {
                        endCardURL = endCardURL + "&";

                        endCardURL = endCardURL + "ca=" + URLEncoder.encode(answer);
                    }
                }

                Log.d("ZWE_SDK", "advertiserLandingPage - " + advertiserLandingPage);

                // Collect the query params for the end card
                final JSONObject endCardQueryMap = new JSONObject();

                // The map checks only for null, so blank values still go in, unlike the URL which
                // needs non-blank text; ca prefers correctAnswerText and falls back to
                // answer.
                try {
                    if (visitAdvertiserText != null) {
                        endCardQueryMap.put("bt", URLEncoder.encode(visitAdvertiserText));
                    }

                    if (questionText != null) {
                        endCardQueryMap.put("qt", URLEncoder.encode(questionText));
                    }

                    try{
                        if (correctAnswerText != null) {
                            endCardQueryMap.put("ca", URLEncoder.encode(correctAnswerText));
                        } else if (answer != null) {
                            endCardQueryMap.put("ca", URLEncoder.encode(answer));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (advertiserLandingPage != null) {
                        endCardQueryMap.put("lp", URLEncoder.encode(advertiserLandingPage));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The landing page, click trackers and z value are added only when a landing page
                // exists. Click trackers go into the JSON as tu0, tu1 and so on, not into the URL;
                // z is a random number appended to the URL.
                if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                    if (isQueryExisted) {
                        endCardURL = endCardURL + "&";
                    } else {
                        endCardURL = endCardURL + "?";
                    }

                    endCardURL = endCardURL + "lp=" + URLEncoder.encode(advertiserLandingPage);

                    List<String> clickTrackers = adLoader.getTrackers(Tracker.CLICK_TRACKING);
                    for (int index = 0; index < clickTrackers.size(); index++) {
                        if (clickTrackers.get(index) != null && clickTrackers.get(index).trim().length() > 0) {
                            endCardQueryMap.put("tu" + index, URLEncoder.encode(clickTrackers.get(index).trim()));
                            Log.d("ZWE_SDK", "CLICK_TRACKING[" + index + "] - " + clickTrackers.get(index).trim());
                        }
                    }

                    endCardURL = endCardURL + "&z=" + Math.random();
                }

                final String finalEndCardURL;

                finalEndCardURL = endCardURL;

                try {
                    // With a QA page present, both the QA view and the end card are touched, so
                    // the work is posted to the main thread.
                    if (endCardState && configurableQAState) {
                        // Both the end card and the configurable QA page are present: switch on the UI thread
                        Log.i("ZWE_SDK", "EndCard and Config QA both urls present in vast");
                        if (webViewHandlerActivity != null) {
                            webViewHandlerActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (configurableQAPageWebView != null) {
                                        configurableQAPageWebView.setVisibility(View.GONE);
                                    }

                                    showEndcard(endCardQueryMap, finalEndCardURL);
                                }
                            });
                        }
                    } else {
                        if (configurableQAPageWebView != null) {
                            configurableQAPageWebView.setVisibility(View.GONE);
                        }
                        showEndcard(endCardQueryMap, finalEndCardURL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // if EndCard is not present
        else {
            // Configurable QA page is present: hide it and show success on the UI thread
            if (configurableQAState) {
                // The success view is posted to the main thread in the same way when there is no
                // end card.
                if (webViewHandlerActivity != null) {
                    webViewHandlerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (configurableQAPageWebView != null) {
                                configurableQAPageWebView.setVisibility(View.GONE);
                            }
                            showSuccessView(answer);
                        }
                    });
                }
            } else {
                showSuccessView(answer);
            }
        }
    }

    //endregion

    //region Onsuccess & Replay & Endcard methods

    /**
     * This method set ups view for correct/wrong answer. This method has Congratulation text & button for continuing the gamming experience.
     *
     * @param correctAnswer the correct answer, or null when there is none
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showSuccessView(String correctAnswer) {
        // Replaces the video with the success screen, then each mode sets its own message. Option,
        // input and no-question screens name the answer; cube mode only says the answer is right;
        // a null answer shows thank-you text. A shared block shows the message, continue and close
        // buttons, and shows the visit button when a landing page exists.
        try {
            if (multipleOptionAnswersEnabled) {
                rLayout.setBackground(null);
                rLayout.setBackgroundColor(Color.parseColor(randomColorString));
            }
            if (multipleOptionsLandscapeLayout != null) {
                multipleOptionsLandscapeLayout.setVisibility(View.GONE);
            }
            watchAndEngageVideoView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            circularProgressBar.setVisibility(View.GONE);
            setReplayButtonVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("ZWE_SDK", "jumbledOptionsEnabled = "+ jumbledOptionsEnabled);

        Log.d("ZWE_SDK", "multipleOptionAnswersEnabled = "+ multipleOptionAnswersEnabled);
        Log.d("ZWE_SDK", "inputType = "+ inputType);


        // In cube mode the message does not repeat the answer, because the filled answer cubes
        // stay on screen next to it.
        if (jumbledOptionsEnabled) {
            goImmersive();
            //      Set respective view visibilities
            setJumbledOptionsInvisibility();
            onSuccessMessageShowView.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (correctAnswer != null) {
                    if (!portraitConfigStatus) {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br>" +"<br>" + "<b>" + "Congratulations!" + "</b>" + "<br>" + "<br>" + "<b>" + "you got"+ "</b> " + "<b>" + "the right answer"+"</b>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br>" +"<br>" + "<b>" + "Congratulations!" + "</b>" + "<br>" + "<br>" + "<b>" + "you got"+ "</b> " + "<b>" + "the right answer"+"</b>"+ "<br><br>", Html.FROM_HTML_MODE_LEGACY));

                    }
                } else {
                    onSuccessMessageShowView.setText("\n\n\nThank you\nfor watching the video\n\n\n");
                }
            } else{
                if (correctAnswer != null) {
                    if (!portraitConfigStatus) {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br>" +"<br>" + "<b>" + "Congratulations!" + "</b>" + "<br>" + "<br>" + "<b>" + "you got"+ "</b> " + "<b>" + "the right answer"+"</b>"));
                    } else {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br>" +"<br>" + "<b>" + "Congratulations!" + "</b>" + "<br>" + "<br>" + "<b>" + "you got"+ "</b> " + "<b>" + "the right answer"+"</b>"+ "<br><br>"));
                    }

                } else {
                    onSuccessMessageShowView.setText("\n\n\nThank you for watching the video\n\n\n");
                }
            }
        }

        if (multipleOptionAnswersEnabled) {
            try {
                rLayout.setBackgroundColor(Color.parseColor(randomColorString));
                onSuccessMessageShowView.setTextColor(Color.WHITE);
                goImmersive();
            //      Set respective view visibilities
                setMultipleOptionInvisibility();
                questionTextView.setVisibility(View.GONE);
                // In the landscape layout the message is pinned to the top, with the visit button
                // placed below it.
                if (!portraitConfigStatus) {
                    Log.d("ZWE_SDK","isCorrectAnswerUnvailable  = "+noCorrectanswers);
                    Log.d("ZWE_SDK","correct answer is = "+correctAnswer);

                    RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    relativeParams1.setMargins(20, 50, 20, 0);

                    onSuccessMessageShowView.setLayoutParams(relativeParams1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (correctAnswer != null) {
                            onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            onSuccessMessageShowView.setText("\n\n\nThank you\nfor watching the video\n\n\n");
                        }
                    } else {
                        if (correctAnswer != null) {
                            onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>"));
                        } else {
                            onSuccessMessageShowView.setText("\n\n\nThank you for watching the video\n\n\n");
                        }
                    }
                    RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeParams2.addRule(RelativeLayout.BELOW, onSuccessMessageShowView.getId());
                    relativeParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    relativeParams2.setMargins(0, 0, 20, 20);

                    visitAdvertiserButton.setLayoutParams(relativeParams2);
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (correctAnswer != null) {
                            onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            onSuccessMessageShowView.setText("\n\n\nThank you\nfor watching the video\n\n\n");
                        }
                    } else {
                        if (correctAnswer != null) {
                            onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>"));
                        } else {
                            onSuccessMessageShowView.setText("\n\n\nThank you for watching the video\n\n\n");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //      Set respective view visibilities
        try {
            onSuccessMessageShowView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            onSuccessMessageShowView.bringToFront();
            onSuccessMessageShowView.setVisibility(View.VISIBLE);
            // The visit button needs a non-blank landing page; the on-close visit button is always
            // hidden at this point.
            if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                visitAdvertiserButton.setVisibility(View.VISIBLE);
            } else {
                visitAdvertiserButton.setVisibility(View.GONE);
            }
            visitAdvertiserButtonOnClose.setVisibility(View.GONE);
            continueToGameButton.setVisibility(View.VISIBLE);
            continueToGameButton.setBackgroundColor(0);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.bringToFront();

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                setCircularProgressBarVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
         //Set respective view visibilities FOR JUMBLED OPTIONS

        if (jumbledOptionsEnabled) {
            Log.d("Endcard_Check","Inside jumbledOptionsEnabled ");

            RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Landscape cube layout: the message at the top, the filled cubes below it, then the
            // visit and continue buttons. The portrait layout instead puts the cubes above the
            // centred message.
            if (!portraitConfigStatus) {

                RelativeLayout.LayoutParams relativeParamsq = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParamsq.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeParamsq.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                relativeParamsq.setMargins(20, 5, 20, 10);

                onSuccessMessageShowView.setLayoutParams(relativeParamsq);


                relativeParams4.addRule(RelativeLayout.BELOW, onSuccessMessageShowView.getId());
                relativeParams4.setMargins(0, 30, 0, 5);
                relativeParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);




                RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParams3.addRule(RelativeLayout.BELOW, answerBlocksLayout.getId());
                relativeParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                visitAdvertiserButton.setGravity(4);


                RelativeLayout.LayoutParams relativeParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                if(getScreenSizeInInches()>= 4.5){
                    relativeParams3.setMargins(100, 75, 100, 5);
                    relativeParams6.setMargins(20, 50, 20, 5);

                }else if(getScreenSizeInInches() < 4.5){
                    relativeParams3.setMargins(100, 25, 100, 0);
                    relativeParams6.setMargins(20, 25, 20, 5);
                }

                visitAdvertiserButton.setLayoutParams(relativeParams3);

                relativeParams6.addRule(RelativeLayout.BELOW, visitAdvertiserButton.getId());

                continueToGameButton.setPadding(0, 0, 0, 0);
                continueToGameButton.setTextAlignment(continueToGameButton.TEXT_ALIGNMENT_CENTER);
                continueToGameButton.setLayoutParams(relativeParams6);


                rLayout.setBackgroundColor(Color.parseColor("#2980b9"));

                answerBlocksLayout.setBackgroundColor(Color.parseColor("#FFEB3B"));
                answerBlocksLayout.setLayoutParams(relativeParams4);

            } else {

                relativeParams4.addRule(RelativeLayout.ABOVE, onSuccessMessageShowView.getId());
                answerBlocksLayout.setLayoutParams(relativeParams4);
                answerBlocksLayout.setVisibility(View.VISIBLE);

                if(jumbledOptionsEnabled){

                    rLayout.setBackgroundColor(Color.parseColor("#2980b9"));
                    answerBlocksLayout.setBackgroundColor(Color.parseColor("#FFEB3B"));
                }else{
                    rLayout.setBackgroundColor(Color.parseColor(randomColorString));
                    answerBlocksLayout.setVisibility(View.GONE);
                }


                if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                    visitAdvertiserButton.setVisibility(View.VISIBLE);
                } else {
                    visitAdvertiserButton.setVisibility(View.GONE);
                }
                // fifteenLetterLayOut exists only after landscapeConfig has built it in input
                // mode.
                if(isFifteenLetterLayOutConfig){
                    fifteenLetterLayOut.setVisibility(View.GONE);
                }

            }
        }

        // Input mode uses the same text in both orientations.
        if (inputType) {
            Log.d("ZWE_SDK","Inside input type else  ");
            rLayout.setBackgroundColor(Color.parseColor(randomColorString));
//      Set respective view visibilities
            setInputTypeInVisibilityStates();
            goImmersive();
            onSuccessMessageShowView.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (correctAnswer != null) {
                    if (!portraitConfigStatus) {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>", Html.FROM_HTML_MODE_LEGACY));
                    }

                } else {
                    onSuccessMessageShowView.setText("\n\n\nThank you\nfor watching the video\n\n\n");
                }

            } else {
                if (correctAnswer != null) {
                    if (!portraitConfigStatus) {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>"));
                    } else {
                        onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>"));
                    }
                } else {
                    onSuccessMessageShowView.setText("\n\n\nThank you for watching the video\n\n\n");
                }
            }
        }

        // No answer mode, for example a video without a question: continue and visit appear only
        // when a landing page exists, so without one only the close button leads out.
        if (!multipleOptionAnswersEnabled && !inputType && !jumbledOptionsEnabled) {
            Log.d("ZWE_SDK","Inside Final else  ");
            rLayout.setBackgroundColor(Color.parseColor(randomColorString));
            try{
                if(advertiserLandingPage != null && advertiserLandingPage.length() > 0) {
                    visitAdvertiserButton.setVisibility(View.VISIBLE);
                    continueToGameButton.setVisibility(View.VISIBLE);
                } else {
                    visitAdvertiserButton.setVisibility(View.GONE);
                    continueToGameButton.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            goImmersive();
            onSuccessMessageShowView.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (correctAnswer != null) {
                    onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    onSuccessMessageShowView.setText("\n\n\nThank you\nfor watching the video\n\n\n");
                }

            } else {
                if (correctAnswer != null) {
                    onSuccessMessageShowView.setText(Html.fromHtml("<br><br>" + "Congratulations!" + "<br>" + "<br>" + "<b>" + correctAnswer + "</b>" + " is the right answer." + "<br><br>"));
                } else {
                    onSuccessMessageShowView.setText("\n\n\nThank you for watching the video\n\n\n");
                }
            }
        }

    }

    /**
     * This method set ups view for Endcard.
     *
     */

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showEndcard(JSONObject data, String endCardUrl) {
        //      Set respective view visibilities
        try {
            // Hides the video, the indicators, the replay button and the landscape options exactly
            // as showSuccessView does, before the web view covers the screen.
            if (multipleOptionAnswersEnabled) {
                rLayout.setBackground(null);
                rLayout.setBackgroundColor(Color.parseColor(randomColorString));
            }
            if (multipleOptionsLandscapeLayout != null) {
                multipleOptionsLandscapeLayout.setVisibility(View.GONE);
            }
            watchAndEngageVideoView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            circularProgressBar.setVisibility(View.GONE);
            setReplayButtonVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams relativeParamsEndCard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParamsEndCard.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // A new WebView is created on each call, with JavaScript, DOM storage and database storage
        // enabled; the bridge object gives the page access to onAdClickedCallback.
        configurableEndCardWebView = new WebView(getApplicationContext());
        configurableEndCardWebView.setId(View.generateViewId());
        configurableEndCardWebView.getSettings().setJavaScriptEnabled(true);
        configurableEndCardWebView.getSettings().setDomStorageEnabled(true);
        configurableEndCardWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        configurableEndCardWebView.getSettings().setDatabaseEnabled(true);
        configurableEndCardWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                return false;
            }
        });


            /*
            Log to validate the URL for ENDCARD
             */
        Log.d("ZWE_SDK","Loading endCardURL  - "+endCardUrl);
        //Adding interface for getting cookies
        final SharedPreferences localStore =        getApplicationContext().getSharedPreferences
                ("com.garlalin.fetch", MODE_PRIVATE);
        try {
            configurableEndCardWebView.addJavascriptInterface(wneJavaScriptInterface, JAVASCRIPT_OBJ);
            // After the page loads, the stored Cookie string is split on semicolons and fed to
            // CookieManager. window.qAndA.onAdClicked is then routed to
            // javascript_obj.onAdClickedCallback, and window.qAndA.setConstants receives the JSON
            // built by correctAnswer. The page must define window.qAndA for these scripts to take
            // effect.
            configurableEndCardWebView.setWebViewClient(new WebViewClient() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("ZWE_SDK","Inside  configurableEndCardWebView");
                    String cookies = "";
                    if (localStore.contains("Cookie")) {
                        cookies = localStore.getString("Cookie", "");
                    }

                    Log.d("ZWE_SDK", "cookie value length :-" + cookies.length());

                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setAcceptThirdPartyCookies
                            (configurableEndCardWebView, true);

                    for (String cookie : cookies.split(";")) {
                        cookieManager.setCookie(".garlalin.com", cookie);
                        Log.d("ZWE_SDK", "cookie is set");
                    }

                    configurableEndCardWebView.loadUrl(
                            "javascript: " +
                                    "window.qAndA.onAdClicked = function(message) { " +
                                    "javascript_obj.onAdClickedCallback(message) }");
                    Log.d("ZWE_SDK", "data Object is" + String.valueOf(data));
                    configurableEndCardWebView.evaluateJavascript("javascript: window.qAndA.setConstants("
                            + String.valueOf(data) + ")", null);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added last so it covers everything; the close button is then raised above it, and
        // onResume raises both again.
        configurableEndCardWebView.loadUrl(endCardUrl);
        rLayout.addView(configurableEndCardWebView, relativeParamsEndCard);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.bringToFront();

    }

    /***
     * Sets the visibilities of the old views to invisible for Input type.
     */
    private void setInputTypeInVisibilityStates() {
        // Hides the input views and shows the success message together with the visit and continue
        // buttons.
        try {
            replayButton.setVisibility(View.GONE);
            submitAnswerButton.setVisibility(View.GONE);
            questionTextView.setVisibility(View.GONE);
            answerFieldEditText.setVisibility(View.GONE);
            hintTextView.setVisibility(View.GONE);
            onSuccessMessageShowView.setVisibility(View.VISIBLE);
            visitAdvertiserButton.setVisibility(View.VISIBLE);
            continueToGameButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Visibility States
    /**
     * Sets the visibilities of the input type views to Visible.
     */
    private void setInputTypeVisibilityStates() {
        // Shows the question, field, submit and replay views, plus the hint when one exists; the
        // cube views and the publisher message are hidden.
        try {

            questionTextView.setVisibility(View.VISIBLE);
            questionTextView.bringToFront();

            if(fifteenLetterLayOut!=null){
                fifteenLetterLayOut.setVisibility(View.VISIBLE);
                fifteenLetterLayOut.bringToFront();
            }

            if (answerHintStatus) {
                hintTextView.setVisibility(View.VISIBLE);
            }
            answerFieldEditText.setVisibility(View.VISIBLE);
            answerFieldEditText.bringToFront();
            submitAnswerButton.setVisibility(View.VISIBLE);
            submitAnswerButton.bringToFront();
            marqueeMsgTileTextView.setVisibility(View.GONE);

            setReplayButtonVisibility(View.VISIBLE);

            optionBlocksLayout.setVisibility(View.GONE);
            answerBlocksLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /***
     * Sets the visibilities of the views to Visible for jumbled options.
     *
     */
    private void setJumbledOptionsVisibility() {
        // Shows the question and both cube rows; the Hint? button appears only when HINT is
        // non-null.
        try {
            questionTextView.setVisibility(View.VISIBLE);
            questionTextView.bringToFront();
            optionBlocksLayout.setVisibility(View.VISIBLE);
            optionBlocksLayout.bringToFront();
            answerBlocksLayout.setVisibility(View.VISIBLE);
            answerBlocksLayout.bringToFront();
            tapToSelectTextView.setVisibility(View.VISIBLE);
            tapToSelectTextView.bringToFront();
            try {
                if(adLoader.getFormatPropValue(FormatAttribute.HINT) == null) {
                    getHintButton.setVisibility(View.GONE);
                } else{
                    getHintButton.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Sets the visibilities of the old views to invisible
     */
    private void setJumbledOptionsInvisibility () {
        // answerBlocksLayout is left visible so the filled answer cubes stay on the success
        // screen.
        questionTextView.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        watchAndEngageVideoView.setVisibility(View.GONE);
        onSuccessMessageShowView.setVisibility(View.VISIBLE);
        optionBlocksLayout.setVisibility(View.GONE);
        tapToSelectTextView.setVisibility(View.GONE);
        getHintButton.setVisibility(View.GONE);
        showHintTextView.setVisibility(View.GONE);

    }



/**
 * Sets the visibilities of the multiple option views to Visible.
 */


    private void setMultipleOptionVisibility () {
        // The first and second buttons are always set visible, the third and fourth only when
        // their properties exist. A button that was never added to the layout stays unseen
        // regardless.
        questionTextView.setVisibility(View.VISIBLE);
        questionTextView.bringToFront();
        firstOptionButton.setVisibility(View.VISIBLE);
        firstOptionButton.bringToFront();
        secondOptionButton.setVisibility(View.VISIBLE);
        secondOptionButton.bringToFront();
        if (adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION) != null){
        thirdOptionButton.setVisibility(View.VISIBLE);
    }
        if (adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION) != null){
        fourthOptionButton.setVisibility(View.VISIBLE);
    }
}

    /***
     * Sets the visibilities of the old views to invisible for multiple options.
     *
     */
    private void setMultipleOptionInvisibility () {
        // Hides every option button and the replay button, and raises the message, visit, continue
        // and close buttons.
        try {
            Log.d("ZWE_SDK","Inside setMultipleOptionInvisibility");
            firstOptionButton.setVisibility(View.GONE);
            secondOptionButton.setVisibility(View.GONE);
            thirdOptionButton.setVisibility(View.GONE);
            fourthOptionButton.setVisibility(View.GONE);
            replayButton.setVisibility(View.GONE);
            onSuccessMessageShowView.setVisibility(View.VISIBLE);
            onSuccessMessageShowView.setVisibility(View.VISIBLE);
            visitAdvertiserButton.setVisibility(View.VISIBLE);
            continueToGameButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            onSuccessMessageShowView.bringToFront();
            visitAdvertiserButton.bringToFront();
            continueToGameButton.bringToFront();
            closeButton.bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion




    /**
     * Hide keyboard.
     *
     * @param activity the activity
     */
    public static void hideKeyboard(Activity activity) {

        // With no focused view, a new View stands in so getWindowToken can be called; exceptions
        // from the input manager are only logged.
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null)
            currentFocusedView = new View(activity);
        try {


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
        // Reveals the answer UI in portrait after completion, an error or a resume. In native
        // mode, a limit of 0 shows the visit button and schedules close. A missing question goes
        // straight to correctAnswer(null) and the reward, and then the views of the active mode
        // are shown. In QA mode only the orientation and the video rule change.
        Log.d("ZWE_SDK", "portraitConfig()");

        performMath();
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) watchAndEngageVideoView.getLayoutParams();
        // removeRule requires API 17, hence the annotation on this method.
        videoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);

        goImmersive();

        Log.d("ZWE_SDK", "isOrientationFixed - " + isOrientationFixed);
        Log.d("ZWE_SDK", "questionText - " + questionText);
        Log.d("ZWE_SDK", "multipleOptionAnswersEnabled - " + multipleOptionAnswersEnabled);
        Log.d("ZWE_SDK", "jumbledOptionsEnabled - " + jumbledOptionsEnabled);

        if (isOrientationFixed) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
            setRequestedOrientation(1);
        }
        
        if (!configurableQAState) {

            // Re-read from the ZWE preferences on every call.
            DefaultManager.maxAttemptCounter = this.getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE)
                    .getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
            
            // A limit of 0 means no attempt is needed. The visit button shows when there is a
            // question and a landing page, and close appears after DefaultManager.closeButtonAfter
            // seconds.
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

            // Without a question the success screen is shown directly. correctAnswer is called
            // only from API 19, but the reward is triggered either way.
            if (questionText == null || questionText.trim().length() == 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    correctAnswer(null);
                }

                triggerReward(true);
            }

            // Option mode shows its buttons and the replay button and hides the publisher message.
            if (multipleOptionAnswersEnabled) {
                marqueeMsgTileTextView.setVisibility(View.GONE);
                setMultipleOptionVisibility();
                setReplayButtonVisibility(View.VISIBLE);
            }

            // Cube mode shows both cube rows, keeps the text-mode hint hidden and shows Hint? only
            // when a hint exists.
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

                // Input mode shows the question, the field and the submit button.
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
        // Landscape counterpart of portraitConfig. Cube mode stacks the rows upward from the
        // bottom edge: option cubes, Tap To Select, hint, answer cubes, question. Input mode moves
        // the question, field, submit, visit-on-close and hint views into fifteenLetterLayOut, an
        // overlay at the top. Both end with the handling for a limit of 0.
        Log.d("ZWE_SDK", "landscapeConfig()");

        if (isOrientationFixed) {
            // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
            setRequestedOrientation(0);
        }
        if (!configurableQAState) {
            // set the landscape configuration when jumbled is enabled
            if (jumbledOptionsEnabled) {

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
                optionBlocksLayoutParams.setMargins(0, 0, 0,
                        0);
                optionBlocksLayout.setGravity(Gravity.CENTER);
                // Each following view is anchored ABOVE the previous one, so the stack grows up
                // from the bottom edge.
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
                showHintTextView.setTextColor(Color.BLACK);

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
                // The Hint? button sits at the bottom right of the answer cubes.
                getHintLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, answerBlocksLayout.getId());
                getHintLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, answerBlocksLayout.getId());
                getHintButton.setBackground(setCustomBackground("#ff6289", 0, 0, "#000000"));
                getHintButton.setLayoutParams(getHintLayoutParams);
                getHintButton.bringToFront();
                try {
                    hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);
                    if (hintReceived == null) {
                        getHintButton.setVisibility(View.GONE);
                    } else {
                        getHintButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Re-anchors the existing on-close visit button at the top centre; it is not shown
                // here.
                RelativeLayout.LayoutParams foradvertiserButtonLayoutParams
                        = (RelativeLayout.LayoutParams) visitAdvertiserButtonOnClose.getLayoutParams();

                foradvertiserButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        watchAndEngageVideoView.getId());

                foradvertiserButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        watchAndEngageVideoView.getId());

                visitAdvertiserButtonOnClose.setLayoutParams(foradvertiserButtonLayoutParams);

            } else {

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

                        RelativeLayout.LayoutParams fifteenLetterLayoutParams = null;
                        try {
                            // The overlay is created and filled only on the first call; later
                            // calls only re-apply layout params and visibility.
                            if (!isFifteenLetterLayOutConfig) {
                                fifteenLetterLayOut = new RelativeLayout(this);
                                fifteenLetterLayoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                fifteenLetterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                fifteenLetterLayOut.setBackgroundColor(Color.parseColor(randomColorString));
                            }

                            // Each view is removed from rLayout before being added to the overlay,
                            // since addView throws IllegalStateException for a child that already
                            // has a parent.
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

                            buttonParamsMarquee.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());
                            buttonParamsMarquee.addRule(RelativeLayout.RIGHT_OF, submitAnswerButton.getId());

                            buttonParamsMarquee.setMargins(25, 10, 10, 10);
                            visitAdvertiserButtonOnClose.setLayoutParams(buttonParamsMarquee);
                            visitAdvertiserButtonOnClose.setPadding(20, 20, 20, 20);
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
                                // fifteenLetterLayoutParams is non-null only on the first call,
                                // which is also the only call that adds the overlay.
                                rLayout.addView(fifteenLetterLayOut, fifteenLetterLayoutParams);
                            }

                            fifteenLetterLayOut.setVisibility(View.VISIBLE);
                            fifteenLetterLayOut.bringToFront();

                            isFifteenLetterLayOutConfig = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

                        // After a correct answer, the overlay and the replay button are hidden
                        // again.
                        if (onCorrectAnswerCalled && isFifteenLetterLayOutConfig) {
                            fifteenLetterLayOut.setVisibility(View.GONE);
                            setReplayButtonVisibility(View.GONE);
                        }

                    }
                } else {

                    // No question in landscape: go straight to success and the reward, as in
                    // portrait.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        correctAnswer(null);
                    }

                    triggerReward(true);
                }

                // Set the layout params if multiple option is enabled
                if (multipleOptionAnswersEnabled) {

                    try {
                        Log.d("Landscape multiple", "Enabled!!!!!!!!");
                        // Shows the option buttons before placing the question or the landscape
                        // panel.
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
            // Runs for every native mode, cube mode included: a limit of 0 shows the visit button
            // and schedules the close button.
            DefaultManager.maxAttemptCounter = this.getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE)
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
     * Sets baseFont and the image and close button sizes from the density bucket, and box sizes as
     * one eighth of the screen; xhdpi gives baseFont 24 and a 60 px close button. Densities
     * outside the listed buckets, such as 420 dpi, take the default branch: baseFont 20 and 80 px.
     */
    private void performMath() {


        Display display = getWindowManager().getDefaultDisplay();
        int width = 0;
        int height = 0;
        Point size = new Point();
        // getSize exists from API 13; older versions use the deprecated getWidth and getHeight.
        if (apiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            display.getSize(size);
            width = size.x;
            height = size.y;
        } else if (apiVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();
            height = display.getHeight();
        }

        // sizes depend on the screen density of the device
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {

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


    /**
     * Attaches the media path and the prepared, error and completion listeners; it is called from
     * onCreate and again from onPause after the player was reset.
     */
    private void prepareVideoView() {

        final SharedPreferences sharedPreferences = getApplicationContext().
                getSharedPreferences("ZWE", MODE_PRIVATE);

        watchAndEngageVideoView.setVideoPath(videoPath);
        watchAndEngageVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the player for position reads and the duration for trackers and
                // indicators.
                mediaPlayer = mp;

                totalVideoDuration = mp.getDuration();

                // After completion a re-prepared video does not start, so the paused frame near
                // the end stays on screen.
                if (!videoCompletionState) {
                    watchAndEngageVideoView.start();
                }

                // The runnable starts once per run; setMax takes milliseconds, so setProgress can
                // take positions directly.
                if (progressBar != null) {
                    if (!isAlreadyStarted) {
                        setProgressBarTimer();
                    }
                    progressBar.setMax(totalVideoDuration);
                    circularProgressBar.setProgress(0);
                }
                Log.d("ZWE_SDK", "mpDuration is " + String.valueOf(totalVideoDuration));
            }
        });

        // Playback error: shows the answer UI when in portrait, reports onError twice, fires the
        // ERRORS tracker and closes the ad. Returning true marks the error as handled, so
        // MediaPlayer does not go on to call the completion listener.
        watchAndEngageVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("ZWE_SDK", "WnE Activity setOnErrorListener: Error Type - " + what + " : Error Code - " + extra);
                playError = true;
                int adOrientation = getEngagementOrientation();
                if (adOrientation == SCREEN_ORIENTATION_LANDSCAPE || adOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        portraitConfigStatus = false;
                    }
                }

                if (portraitConfigStatus) {
                    portraitConfig();
                } else if (isOrientationFixed) {
                    setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                }

                ZedoWatchAndEngage.onError();

                ZedoWatchAndEngage.onError(PubError.PLAYER_ERROR);
                String networkType = "";
                if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                    networkType = NetworkUtil.getNetworkClass(getApplicationContext());
                } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                    networkType = "wifi";
                }
                // Error details are sent as a text list such as "[{con:wifi},{type:1},{code:2}]";
                // con is empty when neither mobile data nor Wi-Fi is connected.
                String additionalInfo = "[{con:" + networkType + "},{type:" + what + "}," +
                        "{code:" + extra + "}]";
                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ERRORS,
                        DemandError.PLAYER_ERROR.setAdditionalInfo(additionalInfo));

                try {
                    resetAdFlagsBeforeAdSclosed();
                } catch (Exception e) {
                    Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + e);
                }

                ZedoWatchAndEngage.onAdClosed();
                finish();

                return true;
            }
        });

        // Runs at each completion, including after replays. It parks the video near its end with
        // replay shown, lays out the active mode and reveals exit buttons when limits are reached.
        // It fires the completion events only the first time, then calls portraitConfig or
        // landscapeConfig.
        watchAndEngageVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onCompletion(MediaPlayer mp) {

                videoPlaying = false;
                videoCompletionState = true;

                try {
                    int maxAttemptCounter = sharedPreferences.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                    // With a limit of 0, the visit-on-close button moves to the top centre. Close
                    // waits DefaultManager.closeButtonAfter seconds on the first completion and
                    // appears at once on later ones.
                    if (maxAttemptCounter == 0) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, watchAndEngageVideoView.getId());
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, watchAndEngageVideoView.getId());
                        visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor("#CC2980b9"));

                        if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                            visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                            visitAdvertiserButtonOnClose.bringToFront();
                        } else {
                            visitAdvertiserButtonOnClose.setVisibility(View.GONE);
                        }

                        if (!isVideoReplayed) {
                            isVideoReplayed = true;
                            showCloseButton(DefaultManager.maxAttemptCounter);
                        } else {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                        visitAdvertiserButtonOnClose.bringToFront();
                        closeButton.bringToFront();
                        visitAdvertiserButtonOnClose.setLayoutParams(layoutParams);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A landscape ad orientation shown on a device in landscape switches to the
                // landscape layouts.
                int adOrientation = getEngagementOrientation();
                if (adOrientation == SCREEN_ORIENTATION_LANDSCAPE || adOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        portraitConfigStatus = false;
                    }
                }

                currentVideoPosition = totalVideoDuration;

                // The saved position becomes the full duration.
                savePosition(totalVideoDuration);
                circularProgressBar.setMaxAttempCounterReached(false);
                // Keep a frame close to the end on screen while paused
                watchAndEngageVideoView.seekTo(totalVideoDuration - 2000);
                watchAndEngageVideoView.pause();

                // Replay disabled itself when tapped; it is enabled again here.
                replayButton.setEnabled(true);
                setReplayButtonVisibility(View.VISIBLE);
                replayButton.bringToFront();

                Log.d("ZWE_SDK", "portraitConfigStatus = " + portraitConfigStatus);
                Log.d("ZWE_SDK", "jumbledOptionsEnabled = " + jumbledOptionsEnabled);
                Log.d("ZWE_SDK", "popUpLimitCounter = " + popUpLimitCounter);

                // Rewarded video: only the layout of the success message and the visit button is
                // prepared, for landscape.
                if (isRewardedVideo) {
                    //Videos that do not require any action
                    if (!portraitConfigStatus) {
                        RelativeLayout.LayoutParams completeLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        completeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        completeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        completeLayoutParams.setMargins(20, 50, 20, 20);
                        onSuccessMessageShowView.setLayoutParams(completeLayoutParams);
                        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParams.addRule(RelativeLayout.BELOW, onSuccessMessageShowView.getId());
                        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        btnParams.setMargins(0, 50, 20, 20);
                        visitAdvertiserButton.setLayoutParams(btnParams);
                    }
                } else {
                    // Landscape option mode puts the question and a two-column grid of buttons
                    // into a white panel at the bottom. Each view is removed from its current
                    // parent before being added, so a second completion after a replay never adds
                    // a child that already has a parent.
                    if (multipleOptionAnswersEnabled && !portraitConfigStatus) {
                        try {
                            RelativeLayout.LayoutParams completeLayoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            completeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, watchAndEngageVideoView.getId());
                            multipleOptionsLandscapeLayout.setPadding(10, 10, 10, 30);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                multipleOptionsLandscapeLayout.setBackgroundDrawable(setCustomBackground("#FFFFFF", 5, 5, "#87CEEB"));
                            } else {
                                multipleOptionsLandscapeLayout.setBackground(setCustomBackground("#FFFFFF", 5, 5, "#87CEEB"));
                            }
                            multipleOptionsLandscapeLayout.setVisibility(View.VISIBLE);
                            multipleOptionsLandscapeLayout.bringToFront();
                            rLayout.removeView(questionTextView);

                            RelativeLayout.LayoutParams questionTextviewLayoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            questionTextviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, multipleOptionsLandscapeLayout.getId());
                            questionTextView.setPadding(20, 20, 100, 20);
                            questionTextView.setBackgroundColor(Color.WHITE);
                            questionTextView.setLayoutParams(questionTextviewLayoutParams);
                            if (multipleOptionsLandscapeLayout != null) {
                                if(questionTextView.getParent() == multipleOptionsLandscapeLayout){
                                    multipleOptionsLandscapeLayout.removeView(questionTextView);
                                }
                                multipleOptionsLandscapeLayout.addView(questionTextView);
                            }

                            RelativeLayout multipleOptionsLandscapeButtonsLayout = multipleOptionsLandscapeButtonsLayout();
                            if(multipleOptionsLandscapeButtonsLayout.getParent() == multipleOptionsLandscapeLayout){
                                multipleOptionsLandscapeLayout.removeView(multipleOptionsLandscapeButtonsLayout);
                            }
                            multipleOptionsLandscapeLayout.addView(multipleOptionsLandscapeButtonsLayout);
                            Log.d("ZWE_SDK", "multipleOptionAnswersEnabled = " + multipleOptionAnswersEnabled + " portraitConfigStatus = " + portraitConfigStatus);

                            if (multipleOptionsLandscapeLayout.getParent() == rLayout) {
                                rLayout.removeView(multipleOptionsLandscapeLayout);
                            }

                            rLayout.addView(multipleOptionsLandscapeLayout, completeLayoutParams);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jumbledOptionsEnabled) {

                        // Cube mode: the cubes, the question and Tap To Select are shown on white,
                        // and the Hint? button depends on the hint text.
                        marqueeMsgTileTextView.setVisibility(View.GONE);
                        Log.d("ZWE_SDK", "jumbledOptionsEnabled");
                        rLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        try {
                            questionTextView.setVisibility(View.VISIBLE);
                            answerBlocksLayout.setVisibility(View.VISIBLE);
                            answerBlocksLayout.bringToFront();
                            tapToSelectTextView.setVisibility(View.VISIBLE);
                            tapToSelectTextView.bringToFront();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setJumbledOptionsVisibility();

                        try {
                            hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);
                            if (hintReceived != null) {
                                Log.d("ZWE_SDK", "Hint String is " + hintReceived);
                                // The literal text "null" is treated the same as an empty hint.
                                if (hintReceived.trim().length() == 0 || hintReceived.equalsIgnoreCase("null")) {
                                    getHintButton.setVisibility(View.GONE);
                                } else {
                                    getHintButton.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (questionTextView.getVisibility() == View.VISIBLE) {
                                questionTextView.bringToFront();
                            }
                            if (showHintTextView.getVisibility() == View.VISIBLE) {
                                showHintTextView.bringToFront();
                            }
                            if (visitAdvertiserButton.getVisibility() == View.VISIBLE) {
                                visitAdvertiserButton.bringToFront();
                            }

                            DefaultManager.maxAttemptCounter = sharedPreferences.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);

                        } catch (Exception e) {
                            DefaultManager.maxAttemptCounter = 3;
                            e.printStackTrace();
                        }

                        try {
                            // Exit buttons are revealed after completion only when wrong taps have
                            // reached both the limit and at least 3.
                            if (popUpLimitCounter >= DefaultManager.maxAttemptCounter && popUpLimitCounter >= 3) {
                                if (visitAdvertiserButtonOnClose.getVisibility() == View.VISIBLE) {
                                    visitAdvertiserButtonOnClose.bringToFront();
                                } else if (visitAdvertiserButtonOnClose.getVisibility() == View.INVISIBLE && advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                                    visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                                    visitAdvertiserButtonOnClose.bringToFront();
                                }
                                closeButton.setVisibility(View.VISIBLE);
                                closeButton.bringToFront();
                                setCircularProgressBarVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            } else {
                                Log.d("ZWE_SDK", "popupcounter is - " + String.valueOf(popUpLimitCounter));
                            }

                            Log.d("ZWE_SDK", "WnE Activity setOnCompletionListener: Current Video Position is: " + currentVideoPosition);
                            Log.d("ZWE_SDK", "WnE Activity setOnCompletionListener: totalVideoDuration is: " + totalVideoDuration);
                            // The orientation is requested only for exact portrait or landscape
                            // preferences.
                            adOrientation = getEngagementOrientation();
                            if (adOrientation == SCREEN_ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                            } else if (adOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                            }

                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                                setCircularProgressBarVisibility(View.GONE);
                                circularProgressBar.setProgress(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (multipleOptionAnswersEnabled) {
                        // Portrait option mode and input mode switch to a white background and
                        // show their views.
                        Log.d("ZWE_SDK", "multipleOptionAnswersEnabled");
                        rLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        setMultipleOptionVisibility();
                    } else if (inputType) {
                        Log.d("ZWE_SDK", "inputType");
                        rLayout.setBackgroundColor(Color.WHITE);
                        setInputTypeVisibilityStates();
                    }
                }

                // Non-cube modes restore the exit buttons when an attempt limit was reached during
                // playback.
                if (localMaxAttempForResume >= DefaultManager.maxAttemptCounter &&
                        !jumbledOptionsEnabled && wrongAttemptsAttempted) {
                    if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                        visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                        visitAdvertiserButtonOnClose.bringToFront();
                    }

                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.bringToFront();
                    setCircularProgressBarVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                // On the first completion only: trackers, onVideoComplete, the QA page or a
                // mandatory reward, then COMPLETE. A marking pass runs here only when the
                // background loop is not running.
                if (!onCompletionCalled) {
                    Log.d("ZWE_SDK", "playError - " + playError);
                    if (!playError) {

                        if (!isAsyncVideoProgressRunning) {
                            markOccurredProgQuartTrackers();
                        }

                        ZedoWatchAndEngage.onVideoComplete();

                        onCompletionCalled = true;
                        // In QA mode the reward comes from the page's onCorrectAnswerCallback, not
                        // from completion.
                        if (configurableQAState) {
                            Context mContext = getApplicationContext();
                            showQAPage(mContext);
                        } else if (sharedPreferences.getBoolean("mandatoryRewardCallback", DefaultManager.mandatoryRewardCallback)) {
                            triggerReward(true);
                        }
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.COMPLETE);
                    }
                }

                try {
                    // Reveals the answer views for the layout chosen above.
                    if (portraitConfigStatus) {
                        portraitConfig();
                        closeButton.bringToFront();
                    } else {
                        landscapeConfig();
                        closeButton.bringToFront();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Drawable.createFromPath(sharedPreferences.getString("submitIconPath", DefaultManager.submitIconPath));

                // Portrait option mode uses the submit icon as the full background when its path
                // is set, and the palette colour otherwise.
                if ((multipleOptionAnswersEnabled) && portraitConfigStatus) {
                    String submitIconPath = null;
                    submitIconPath = sharedPreferences.getString("submitIconPath", DefaultManager.submitIconPath);
                    if (submitIconPath != null && submitIconPath.length() > 0) {
                        Drawable submitIconDrawable = Drawable.createFromPath(submitIconPath);
                        rLayout.setBackground(submitIconDrawable);
                    } else {
                        rLayout.setBackgroundColor(Color.parseColor(randomColorString));
                    }
                }

                // In QA mode the page covers the screen, so the native message stays hidden.
                if (configurableQAState) {
                    onSuccessMessageShowView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Moves the option buttons from rLayout into a two-column grid, each button half of rLayout's
     * width, e.g. 960 px of 1920. Option 1 is top left, 2 to its right, 3 below 1, and 4 below 2
     * and right of 3, shifting up when earlier options are missing. Labels over 25 characters get
     * 115 px left padding. Buttons already in the grid are removed first, so the grid can be
     * rebuilt.
     */
    private RelativeLayout multipleOptionsLandscapeButtonsLayout() {
        Log.d("ZWE_SDK", "In multipleOptionsLandscapeButtonsLayout ");
        try {

            rLayout.removeView(firstOptionButton);
            rLayout.removeView(secondOptionButton);
            rLayout.removeView(thirdOptionButton);
            rLayout.removeView(fourthOptionButton);

            String firstOptionValue = adLoader.getFormatPropValue(FormatAttribute.FIRST_OPTION);
            String secondOptionValue = adLoader.getFormatPropValue(FormatAttribute.SECOND_OPTION);
            String thirdOptionValue = adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION);
            String fourthOptionValue = adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.BELOW, questionTextView.getId());


            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(rLayout.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.BELOW, questionTextView.getId());

            if (firstOptionValue != null && firstOptionValue.length() > 25) {
                firstOptionButton.setPadding(115, 20, 0, 20);
            }
            if (firstOptionButton.getParent() == multipleOptionsButtonsRelativeLayout) {
                multipleOptionsButtonsRelativeLayout.removeView(firstOptionButton);
            }
            if (firstOptionValue != null) {
                multipleOptionsButtonsRelativeLayout.addView(firstOptionButton, layoutParams2);
            }

            RelativeLayout.LayoutParams layoutParamsForSecondButton = new RelativeLayout.LayoutParams(rLayout.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (secondOptionValue != null && secondOptionValue.length() > 25) {
                secondOptionButton.setPadding(115, 20, 0, 20);
            }
            layoutParamsForSecondButton.addRule(RelativeLayout.RIGHT_OF, firstOptionButton.getId());
            if (secondOptionButton.getParent() == multipleOptionsButtonsRelativeLayout) {
                multipleOptionsButtonsRelativeLayout.removeView(secondOptionButton);
            }
            if (secondOptionValue != null) {
                multipleOptionsButtonsRelativeLayout.addView(secondOptionButton, layoutParamsForSecondButton);
            }

            RelativeLayout.LayoutParams layoutParamsForThirdButton = new RelativeLayout.LayoutParams(rLayout.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsForThirdButton.addRule(RelativeLayout.BELOW, firstOptionButton.getId());


            if (thirdOptionValue != null && thirdOptionValue.length() > 25) {
                thirdOptionButton.setPadding(115, 20, 0, 20);
            }
            if (thirdOptionButton.getParent() == multipleOptionsButtonsRelativeLayout) {
                multipleOptionsButtonsRelativeLayout.removeView(thirdOptionButton);
            }
            if (secondOptionValue == null) {
                if (firstOptionValue == null) {
                    layoutParamsForThirdButton.addRule(RelativeLayout.BELOW, questionTextView.getId());

                } else {
                    layoutParamsForThirdButton.addRule(RelativeLayout.BELOW, questionTextView.getId());
                    layoutParamsForThirdButton.addRule(RelativeLayout.RIGHT_OF, firstOptionButton.getId());
                }
            }
            if (thirdOptionValue != null) {
                multipleOptionsButtonsRelativeLayout.addView(thirdOptionButton, layoutParamsForThirdButton);
            }


            RelativeLayout.LayoutParams layoutParamsForFourthButton = new RelativeLayout.LayoutParams(rLayout.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsForFourthButton.addRule(RelativeLayout.BELOW, secondOptionButton.getId());
            layoutParamsForFourthButton.addRule(RelativeLayout.RIGHT_OF, thirdOptionButton.getId());

            if (fourthOptionValue != null && fourthOptionValue.length() > 25) {
                fourthOptionButton.setPadding(115, 20, 0, 20);
            }
            if (fourthOptionButton.getParent() == multipleOptionsButtonsRelativeLayout) {
                multipleOptionsButtonsRelativeLayout.removeView(fourthOptionButton);
            }
            if (thirdOptionValue == null) {
                if (secondOptionValue == null) {
                    layoutParamsForFourthButton.addRule(RelativeLayout.BELOW, questionTextView.getId());
                    layoutParamsForFourthButton.addRule(RelativeLayout.RIGHT_OF, firstOptionButton.getId());
                } else {
                    layoutParamsForFourthButton.addRule(RelativeLayout.BELOW, firstOptionButton.getId());
                }
            }
            if (fourthOptionValue != null) {
                multipleOptionsButtonsRelativeLayout.addView(fourthOptionButton, layoutParamsForFourthButton);
            }
            multipleOptionsButtonsRelativeLayout.setLayoutParams(layoutParams1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multipleOptionsButtonsRelativeLayout;
    }


    /**
     * Loads the web question page over the screen. Its constants combine the publisher's
     * wePageParams, bt, lp and the media URL, the click trackers as tu keys, and the custom and
     * REWIND tracking events as te keys. After load, the page's onAttempt, onAchieved, onClose and
     * onAdClicked hooks are routed to the matching JavaScriptInterface methods.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showQAPage(Context context) {
        String qaPageURL = adLoader.getFormatPropValue(FormatAttribute.WNE_QA_URL);
        Log.d("ZWE_SDK", "qaPageURL :- " + qaPageURL);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSONObject = null;
        // Nothing is shown when the property is null.
        if (qaPageURL != null) {
            dataJSONObject = getQAPageParamsDataObject(jsonObject);
            jsonObject = getClicktrackersObject(dataJSONObject);
            jsonObject = getZTrackingEventsObject(jsonObject);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            Context ctx = null;
            // A null context falls back to the application context.
            if (context == null) {
                ctx = getApplicationContext();
            } else {
                ctx = context;
            }

            configurableQAPageWebView = new WebView(ctx);
            configurableQAPageWebView.setId(View.generateViewId());
            configurableQAPageWebView.getSettings().setJavaScriptEnabled(true);
            configurableQAPageWebView.getSettings().setDomStorageEnabled(true);
            configurableQAPageWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            configurableQAPageWebView.getSettings().setDatabaseEnabled(true);

            configurableQAPageWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            final JSONObject finalData = jsonObject;

            Log.d("ZWE_SDK", "Loading qaPageURL  - " + qaPageURL);
            final SharedPreferences localStore = getApplicationContext().getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);

            try {

                configurableQAPageWebView.addJavascriptInterface(wneConfigQAJavaScriptInterface, JAVASCRIPT_CONFIGQA_OBJ);

                configurableQAPageWebView.setWebViewClient(new WebViewClient() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log.i("ZWE_SDK", "Inside  configurableQAPageWebView");
                        String cookie = "";
                        if (localStore.contains("Cookie")) {
                            cookie = localStore.getString("Cookie", "");
                        }
                        Log.d("ZWE_SDK", "cookie value :-" + cookie);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.setAcceptThirdPartyCookies(configurableQAPageWebView, true);
                        // The stored Cookie string is split on semicolons and each part is set
                        // separately.
                        String[] cookies = cookie.split(";");
                        for (String string : cookies) {
                            cookieManager.setCookie(".adserver.example",string);
                            Log.d("ZWE_SDK","cookie is :-" + string);
                        }

                        // The method names in these scripts must match the @JavascriptInterface
                        // methods of JavaScriptInterface, and the page must define window.qAndA.
                        configurableQAPageWebView.loadUrl("javascript: window.qAndA."+ "onAttempt" +" = function() { javascript_ConfigQA_obj."+ "onAnswerAttemptCallback" +"() };"
                        +"window.qAndA."+ "onAchieved" +" = function(correctAnswer) { javascript_ConfigQA_obj."+"onCorrectAnswerCallback" +"(correctAnswer) };"
                        +"window.qAndA."+"onClose"+" = function( ) { javascript_ConfigQA_obj."+"onCloseCallback"+"() };"
                        +"window.qAndA."+"onAdClicked"+" = function(message) { javascript_ConfigQA_obj."+"onAdClickedCallback" +"(message) };");


                        Log.d("ZWE_SDK", "data Object for configurable Q&A page " + String.valueOf(finalData));
                        configurableQAPageWebView.evaluateJavascript("javascript: window.qAndA.setConstants(" + finalData + ")", null);
                    }


                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // configurableQAState is set again, so correctAnswer posts its work to the main thread
            // and onResume and onDestroy handle this view.
            if (qaPageURL != null) {
                configurableQAState = true;
                configurableQAPageWebView.loadUrl(qaPageURL);
            }

            rLayout.addView(configurableQAPageWebView, layoutParams2);

            configurableQAPageWebView.bringToFront();

        }
    }

    /**
     * Adds each non-blank click tracker, trimmed and URL-encoded, under tu plus its list index.
     * Blank entries leave gaps, so a list with a blank second entry yields tu0 and tu2.
     */
    private JSONObject getClicktrackersObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        if (jsonObject != null) {
            try {
                List<String> clickTrackers = adLoader.getTrackers(Tracker.CLICK_TRACKING);

                for (int i = 0; i < clickTrackers.size(); i++) {
                    if (clickTrackers.get(i) != null && clickTrackers.get(i).trim().length() > 0) {
                        jsonObject.put("tu" + i, URLEncoder.encode(clickTrackers.get(i).trim()));
                        Log.d("ZWE_SDK", "CLICK_TRACKING[" + i + "] - " + clickTrackers.get(i).trim());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;


    }

    /**
     * Copies each value of the stored ZCustomTrackingEvents JSON, unencoded, as te0, te1 and so
     * on, then continues the numbering with URL-encoded REWIND trackers. Two custom events and one
     * rewind tracker give te0, te1 and te2. Malformed stored JSON stops both parts.
     */
    private JSONObject getZTrackingEventsObject(JSONObject jsonObject) {
        Context ctx = this.getApplicationContext();
        SharedPreferences fetchPrefs = ctx.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
        String zCustomTrackingEventsJSONString = fetchPrefs.getString("ZCustomTrackingEvents", "{}");

        try {

            int counter = 0;
            JSONObject zCustomTrackingEventsJSONObject = new JSONObject(zCustomTrackingEventsJSONString);
            Iterator<String> zCustomTrackingEventsJSONIterator = zCustomTrackingEventsJSONObject.keys();
            while (zCustomTrackingEventsJSONIterator.hasNext()) {
                String key = zCustomTrackingEventsJSONIterator.next();
                Log.d("ZWE_SDK", " Key " + key);
                if (key != null) {
                    try {
                        Object object = zCustomTrackingEventsJSONObject.get(key);
                        Log.d("ZWE_SDK", " Value " + object);
                        Log.d("ZWE_SDK", " counter value " + counter);
                        jsonObject.put("te" + counter, object);
                        counter++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            List<String> rewindTrackers = adLoader.getTrackers(Tracker.REWIND);

            for (int i = 0; i < rewindTrackers.size(); i++) {
                if (rewindTrackers.get(i) != null && rewindTrackers.get(i).trim().length() > 0) {
                    jsonObject.put("te" + counter, URLEncoder.encode(rewindTrackers.get(i).trim()));
                    Log.d("ZWE_SDK", " counter value " + counter);
                    Log.d("ZWE_SDK", "REWIND[" + i + "] - " + rewindTrackers.get(i).trim());
                    counter++;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ZWE_SDK", "data Object to be sent to qa Page is  " + jsonObject);
        return jsonObject;
    }


    /**
     * Copies every wePageParams entry from the stored pubJSON, then adds bt, lp and mediaFileURL,
     * URL-encoded. An empty or malformed pubJSON, or one without wePageParams, throws before bt,
     * lp and mediaFileURL are added, so none of them is sent.
     */
    private JSONObject getQAPageParamsDataObject(JSONObject jsonObject) {
        Context ctx = getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences("ZWE", Context.MODE_PRIVATE);
        SharedPreferences fetchPrefs = ctx.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
        String pubJsonString = prefs.getString("pubJSON", "");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            JSONObject pubJSONObject = new JSONObject(pubJsonString);
            JSONObject wePageParamsJsonObject = pubJSONObject.getJSONObject("wePageParams");
            Iterator<String> wePageParamsIterator = wePageParamsJsonObject.keys();
            while (wePageParamsIterator.hasNext()) {
                String key = wePageParamsIterator.next();
                if (key != null) {
                    try {
                        jsonObject.put(key, wePageParamsJsonObject.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (this.visitAdvertiserText != null) {
                jsonObject.put("bt", URLEncoder.encode(this.visitAdvertiserText));
            }

            if (this.advertiserLandingPage != null) {
                jsonObject.put("lp", URLEncoder.encode(this.advertiserLandingPage));
            }

            String mediaFileUrl = fetchPrefs.getString("mediaFileUrlForWebView", "");

            if (mediaFileUrl != null && mediaFileUrl.length() > 0) {
                jsonObject.put("mediaFileURL", URLEncoder.encode(mediaFileUrl));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ZWE_SDK", "wePageParams Object to be sent to qa Page is  " + jsonObject);
        return jsonObject;
    }

    /**
     * Stops the tracker loop and pauses the video. While the video has not completed, it saves the
     * runnable's last position without lowering the saved value, and fires PAUSE and
     * onAdLeftApplication if the video has never completed. If pausing throws, the player is
     * reset, released and prepared again, and playerError is set so onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlaying = false;
        if (!playError) {
            try {
                watchAndEngageVideoView.pause();
                if (!videoCompletionState) {
                    if (!onCompletionCalled) {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.PAUSE);
                        ZedoWatchAndEngage.onAdLeftApplication();
                    }

                    // The freshly read position is only logged; the value saved below is the
                    // runnable's last reading.
                    currentVideoPosition = (mediaPlayer == null) ? 0 : mediaPlayer.getCurrentPosition();
                    if (position >= lastSavedValue) {
                        lastSavedValue = position;
                        savePosition(position);
                    } else {
                        savePosition(lastSavedValue);
                    }
                }
                Log.d("ZWE_SDK", "WnE Activity onPause: Current Video Position is: " + String.valueOf(currentVideoPosition));
            } catch (Exception exp) {
                if (mediaPlayer != null && !videoCompletionState) {
                    playerError = true;
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    } catch (Exception exception) {
                        Log.d("ZWE_SDK", "WnE Activity onPause: Exception in Releasing or Reseting Media Player - " + exception);
                    } finally {
                        prepareVideoView();
                    }
                }
                currentVideoPosition = 0;
                Log.d("ZWE_SDK", "WnE Activity onPause: exp - " + exp);
            }
        }
    }

    /**
     * Re-applies immersive mode and restores the screen. After completion in QA mode, the page is
     * raised. Otherwise, when a position above 2 ms was saved or the player was reset, it seeks,
     * restarts playback, the tracker loop and the progress runnable, and re-shows the exit buttons
     * the attempt counters allow. The first onResume after onCreate skips this, because onCreate
     * saved 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onResume() {
        super.onResume();
        goImmersive();
        if (!playError) {
            try {
                if (configurableQAState && configurableQAPageWebView != null && videoCompletionState) {
                    configurableQAPageWebView.bringToFront();
                    if ((closeButton.getVisibility() == View.VISIBLE)) {
                        closeButton.bringToFront();
                    }
                } else {
                    // More than 2 ms saved, or a player reset in onPause, means there is playback
                    // to restore.
                    if (getSavedPosition() > 2 || playerError) {
                        // Completed without a correct answer: seek back near the end, where the
                        // completion listener left the video.
                        if (videoCompletionState && !onCorrectAnswerCalled) {
                            watchAndEngageVideoView.seekTo(totalVideoDuration - 2000);
                        } else {
                            watchAndEngageVideoView.seekTo(getSavedPosition());
                        }
                        watchAndEngageVideoView.start();
                        videoPlaying = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new AsyncVideoProgress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, noParams);
                        } else {
                            new AsyncVideoProgress().execute();
                        }
                        goImmersive();
                        watchAndEngageVideoView.bringToFront();
                        marqueeMsgTileTextView.bringToFront();
                        progressBar.bringToFront();
                        setProgressBarTimer();
                        circularProgressBar.bringToFront();
                        // After a correct answer the circular bar is not brought back.
                        if(!onCorrectAnswerCalled){
                            circularProgressBar.setVisibility(View.VISIBLE);
                        }

                        progressBar.setVisibility(View.VISIBLE);
                        if (watchAndEngageVideoView.isPlaying()) {
                            if (closeButton.getVisibility() == View.VISIBLE) {
                                circularProgressBar.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        if (!videoCompletionState) {
                            if(circularProgressBar.isMaxAttempCounterReached()) {
                                // While the video still plays and the bar was flagged, the
                                // visit-on-close button is restored if the cube or text attempt
                                // limits were reached and no correct answer has been given yet.
                                if (((popUpLimitCounter >= DefaultManager.maxAttemptCounter) && popUpLimitCounter >= 3 && jumbledOptionsEnabled) || ((localMaxAttempForResume >= DefaultManager.maxAttemptCounter) && !jumbledOptionsEnabled && wrongAttemptsAttempted)) {
                                    if (this.advertiserLandingPage != null && this.advertiserLandingPage.trim().length() > 0) {
                                        if(!onCorrectAnswerCalled){
                                            visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                                            visitAdvertiserButtonOnClose.bringToFront();
                                        }
                                    }
                                }
                            }
                        }
                        if (!onCompletionCalled) {
                            adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.RESUME);
                        }
                        // Completed without a correct answer: replay shows, the exit buttons
                        // follow the limits, and the layout config is applied again.
                        if (videoCompletionState && !onCorrectAnswerCalled) {

                            setReplayButtonVisibility(View.VISIBLE);
                            if ((localMaxAttempForResume >= DefaultManager.maxAttemptCounter) && !jumbledOptionsEnabled && wrongAttemptsAttempted) {
                                if (this.advertiserLandingPage != null && this.advertiserLandingPage.trim().length() > 0) {
                                    visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                                    visitAdvertiserButtonOnClose.bringToFront();
                                }
                                closeButton.setVisibility(View.VISIBLE);
                                closeButton.bringToFront();
                                setCircularProgressBarVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if ((popUpLimitCounter >= DefaultManager.maxAttemptCounter) && popUpLimitCounter >= 3) {
                                if (this.advertiserLandingPage != null && this.advertiserLandingPage.trim().length() > 0 && !onCorrectAnswerCalled) {
                                    visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                                    visitAdvertiserButtonOnClose.bringToFront();
                                }
                                closeButton.setVisibility(View.VISIBLE);
                                closeButton.bringToFront();

                                closeButton.bringToFront();
                                circularProgressBar.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                Log.d("ZWE_SDK", "popupcounter is - " + String.valueOf(popUpLimitCounter));
                            }
                            if (portraitConfigStatus) {
                                portraitConfig();
                            } else {
                                landscapeConfig();
                            }
                            circularProgressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            circularProgressBar.setProgress(0);
                        }
                    }
                    if (playerError) {
                        playerError = false;
                    }

                    Log.d("ZWE_SDK", "WnE Activity onResume: Current Video Position is: " + String.valueOf(currentVideoPosition));
                }
            } catch (Exception exp) {
                Log.d("ZWE_SDK", "WnE Activity onResume: exp - " + exp);
            }
        }

        // An end card stays above everything after a resume.
        if (endCardState) {
            configurableEndCardWebView.bringToFront();
            closeButton.bringToFront();
        }
    }

    /**
     * Bridge exposed to page JavaScript. WebView calls these methods on a background thread, not
     * the main thread, which is why correctAnswer posts its view work.
     */
    private class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
            if (mContext instanceof Activity) {
                // Keeps the Activity in a static field until it is overwritten or the activity is
                // destroyed.
                webViewHandlerActivity = (Activity) mContext;
            }
        }

        @android.webkit.JavascriptInterface
        public void onAdClickedCallback(String message) {
            Log.d("ZWE_SDK", "onAdClickedCallback called with message :- " + message);
            ZedoWatchAndEngage.onAdClicked();
        }

        @android.webkit.JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onCorrectAnswerCallback(String answer) {
            try {
                Log.d("ZWE_SDK", "onCorrectAnswerCallback called ");
                Log.d("ZWE_SDK", "onCorrectAnswerCallback called with answer " + answer);
                // Rewards before showing the result. triggerReward still requires the first
                // completion, which has already happened, since the QA page only loads then.
                triggerReward(true);
                correctAnswer(answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void onAnswerAttemptCallback() {
            // Only logged; no tracker fires for attempts made in the page.
            Log.d("ZWE_SDK", "onAnswerAttemptCallback called ");
        }

        @android.webkit.JavascriptInterface
        public void onCloseCallback() {
            // Closes the ad through the same sequence as the close button.
            Log.d("ZWE_SDK", "onAdClosedcallback called ");
            try {
                resetAdFlagsBeforeAdSclosed();
            } catch (Exception e) {
                Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + e);
            }
            ZedoWatchAndEngage.onAdClosed();
            finish();
        }
    }

    /** Clear the ad-available flag and mark the ad as displayed */
    private void resetAdFlagsBeforeAdSclosed() {
        // Clears the static and stored isAdAvailable flags and sets the loader status to
        // AD_DISPLAYED. Every exit path runs this before onAdClosed, and onDestroy repeats the
        // same steps.
        try {
            DefaultManager.isAdAvailable = false;
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("com.garlalin.fetch",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean("isAdAvailable", false);
            editor.apply();

            Log.d("ZWE_SDK", "Setting - DefaultManager.isAdAvailable = " + DefaultManager.isAdAvailable);
            adLoader.setStatus(AdLoader.STATUS.AD_DISPLAYED);
        } catch (Exception e) {
            Log.d("ZWE_SDK", "WnE Activity resetAdFlagsBeforeAdSclosed: exp - " + e);
        }
    }

    /**
     * Tears the screen down: clears the open flag, removes the bridges, releases
     * webViewHandlerActivity if it is this instance, stops the progress runnable and resets the
     * saved position for the next ad. Without a playback error, it also fires any remaining
     * progress and quartile trackers and fires CLOSE when no correct answer was given. Finally it
     * marks the ad as displayed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoPlaying = false;
        DefaultManager.isActivityOn = false;
        if (endCardState) {
            configurableEndCardWebView.removeJavascriptInterface(JAVASCRIPT_OBJ);
        }
        if (configurableQAState && configurableQAPageWebView != null) {
            configurableQAPageWebView.removeJavascriptInterface(JAVASCRIPT_CONFIGQA_OBJ);
        }
        endCardState = false;
        configurableQAState = false;
        if (webViewHandlerActivity == this) {
            webViewHandlerActivity = null;
        }
        circularProgressBar.setMaxAttempCounterReached(false);
        progressHandler.removeCallbacks(progressRunnable);
        savePosition(0);
        lastSavedValue = 0;
        isVideoReplayed = false;
        wrongAttemptsAttempted = false;

        if (!playError) {
            /** Fire progress and quartile tracker in case they are not complete */
            if (!isAsyncVideoProgressRunning) { // otherwise AsyncVideoProgress fires them
                markOccurredProgQuartTrackers();
            }

            /** Fire close tracker */
            if (jumbledOptionsEnabled) {
                if (!onCorrectAnswerCalled && shouldFireCloseEvent) {
                    /** If closed without engaging ad then fire close request */
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CLOSE);
                }

            } else {
                // In other modes isCorrectAnswer decides. A video without a question sets it
                // through correctAnswer(null) after completion on API 19 and later, so no CLOSE
                // fires then.
                if (!isCorrectAnswer && shouldFireCloseEvent) { // close tracker is to be fired
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CLOSE);
                }

            }
        }

        try {
            DefaultManager.isAdAvailable = false;
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("com.garlalin.fetch",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean("isAdAvailable", false);
            editor.apply();
            Log.d("ZWE_SDK", "Setting - DefaultManager.isAdAvailable = " + DefaultManager.isAdAvailable);
            adLoader.setStatus(AdLoader.STATUS.AD_DISPLAYED);
        } catch (Exception e) {
            Log.d("ZWE_SDK", "WnE Activity error in calling  ondestroy: exp - " + e);
        }

    }

    /** Convert the end card orientation preference to an ActivityInfo screen orientation */
    private int getEngagementOrientation() {
        // Maps both short names and ActivityInfo constant names to the matching constant; any
        // other string gives portrait. The stored value must not be null, since a switch on a null
        // String throws NullPointerException.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);

        String endCardOrientation = prefs.getString("endCardOrientation",
                DefaultManager.endCardOrientation);

        switch (endCardOrientation) {
            case "landscape":
            case "SCREEN_ORIENTATION_LANDSCAPE":
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case "portrait":
            case "SCREEN_ORIENTATION_PORTRAIT":
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case "sensor":
            case "SCREEN_ORIENTATION_SENSOR":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            case "userPortrait":
            case "SCREEN_ORIENTATION_USER_PORTRAIT":
                return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            case "userLandscape":
            case "SCREEN_ORIENTATION_USER_LANDSCAPE":
                return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            case "user":
            case "SCREEN_ORIENTATION_USER":
                return ActivityInfo.SCREEN_ORIENTATION_USER;
            case "reverseLandscape":
            case "SCREEN_ORIENTATION_REVERSE_LANDSCAPE":
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case "reversePortrait":
            case "SCREEN_ORIENTATION_REVERSE_PORTRAIT":
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case "sensorLandscape":
            case "SCREEN_ORIENTATION_SENSOR_LANDSCAPE":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case "sensorPortrait":
            case "SCREEN_ORIENTATION_SENSOR_PORTRAIT":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case "fullSensor":
            case "SCREEN_ORIENTATION_FULL_SENSOR":
                return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            case "nosensor":
            case "SCREEN_ORIENTATION_NOSENSOR":
                return ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            case "behind":
            case "SCREEN_ORIENTATION_BEHIND":
                return ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            case "fullUser":
            case "SCREEN_ORIENTATION_FULL_USER":
                return ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
            case "locked":
            case "SCREEN_ORIENTATION_LOCKED":
                return ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            case "unspecified":
            case "SCREEN_ORIENTATION_UNSPECIFIED":
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Without a call to super, back does nothing. The ad ends through the close, continue or visit
     * buttons, the page's onClose or a playback error, and each of these runs
     * resetAdFlagsBeforeAdSclosed and onAdClosed first.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled
    }

    /** Fire the progress and quartile trackers the playback position has reached */
    public void markOccurredProgQuartTrackers() {
        // Progress keys are compared with the position in milliseconds as they are, and quartile
        // keys as fractions of the duration; each fires once, as recorded in the occurred maps.
        // Called from the background loop, and from the main thread on completion and destroy.
        Map<Integer, Tracker> progressTrackers = Tracker.getProgressTrackers();
        Map<Float, Tracker> quartileTrackers = Tracker.getQuartileTrackers();
        try {
            // grab the current time of playback for the video
            int currentPosition = watchAndEngageVideoView.getCurrentPosition();
            if (occurredProgTrackers != null && occurredProgTrackers.size() > 0 && progressTrackers != null
                    && progressTrackers.size() > 0) {
                for (final int progIndex : occurredProgTrackers.keySet()) {
                    // Nothing fires before the duration is known.
                    if (currentPosition >= progIndex && totalVideoDuration > 0) {
                        if (!occurredProgTrackers.get(progIndex)) {
                            Log.i("ZWE_SDK",
                                    "WnE Activity setOnCompletionListener: Current Video Position is: " + currentPosition);
                            adLoader.trackerHasOccurred(DefaultManager.AdId, progressTrackers.get(progIndex));
                            occurredProgTrackers.put(progIndex, true);
                        }
                    }
                }
            }
            if (totalVideoDuration > 0 && occurredQuartTrackers != null && occurredQuartTrackers.size() > 0
                    && quartileTrackers != null && quartileTrackers.size() > 0) {
                for (final Float qIndex : occurredQuartTrackers.keySet()) {
                    // A key of 0.5 on a 60000 ms video fires once the position reaches 30000 ms.
                    if (currentPosition >= (totalVideoDuration * qIndex)) {
                        if (!occurredQuartTrackers.get(qIndex)) {
                            Log.i("ZWE_SDK",
                                    "WnE Activity setOnCompletionListener: Current Video Position is: " + currentPosition);
                            Log.i("ZWE_SDK",
                                    "WnE Activity setOnCompletionListener: totalVideoDuration is: " + totalVideoDuration);
                            adLoader.trackerHasOccurred(DefaultManager.AdId, quartileTrackers.get(qIndex));
                            occurredQuartTrackers.put(qIndex, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
