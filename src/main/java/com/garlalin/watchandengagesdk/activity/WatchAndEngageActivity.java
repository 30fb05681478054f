package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * This class is used to display cubes.
 */
public class WatchAndEngageActivity extends Activity {

    private static final int DEFAULT_SIZE = 83;
    private static Activity webViewHandlerActivity;
    String advertiserLandingPage;
    //SharedPreference variables
    SharedPreferences localStorePubPref;
    SharedPreferences sharedPreferencesForProgress;
    int localMaxAttemptCounter;
    int localMaxAttempForResume;
    String[] array = {"#e67e22", "#1abc9c", "#2980b9", "#3498db", "#2c3e50"};
    /**
     * The colour is picked once per activity instance from the five entries in the array.
     */
    String randomColorString = array[new Random().nextInt(array.length)];
    String videoPath;
    String correctState = "true";
    String cubeAnswer = "";
    String wrongAttemptString = "";
    String hintReceived = "";
    boolean isCorrectAnswer = false;
    boolean multipleOptionAnswersEnabled = true;
    boolean inputType = false;
    boolean noValidation = false;
    boolean answerHintStatus = false;
    RelativeLayout multipleOptionsLandscapeLayout;
    RelativeLayout multipleOptionsButtonsRelativeLayout;
    boolean isRewarded = false;
    int Ad_played;
    int api_version;
    int totalVideoDuration;
    int currentVideoPosition;
    AdLoader adLoader = null;
    Map<Integer, Boolean> occurredProgTrackers;
    Map<Float, Boolean> occurredQuartTrackers;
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
    boolean videoPlaying = false;
    boolean isAsyncVideoProgressRunning = false;
    boolean endCardState = false;
    boolean videoCompletionState = false;
    boolean onCompletionCalled = false;
    boolean onCorrectAnswerCalled = false;
    boolean portraitConfigStatus = true;
    boolean isOrientationFixed = false;
    boolean isFifteenLetterLayOutConfig = false;
    boolean playError = false;
    boolean playerError = false;
    boolean jumbledOptionsEnabled = true;
    boolean noCorrectanswers = false;
    boolean isRewardedVideo = false;
    boolean configurableQAState = false;
    /**
     * 30 * 1000 = 30000 milliseconds, or 30 seconds.
     */
    int closeMessageAfterSeconds = 30 * 1000;
    ArrayList<String> mySpacesInWordsList = new ArrayList<String>(); // <-- Array List of Words.
    Button[] answerCubesButton;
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
    int closeButtonWidth = 0;
    int closeButtonHeight = 0;
    int baseFont = 0;
    int cubesLength = 0;
    int blockLength = 0;
    int characterPositionCounter = 0;
    int consecutiveWrongTapsCounter = 0;
    int popUpLimitCounter = 0;
    int charactersTobeShownIndex = 2;
    int imgHeight;
    int imgWidth;
    int bdWidth;
    int bdHeight;
    int counter = 0;
    TextView tapToSelectTextView;
    DisplayMetrics displayMetrics = null;
    private Runnable progressRunnable;
    private Handler progressHandler = new Handler();
    Button closeButton;
    Button visitAdvertiserButton;
    Button visitAdvertiserButtonOnClose;
    VideoView watchAndEngageVideoView;
    private ProgressBar progressBar;
    int showCloseButtonTime = 0;
    private int lastSavedValue;
    private static final String SAVED_POSITION = "pausePosition";

    ///* <-- Tag Strings. --> *///
    private static final String PREFERENCE_FILENAME = "com.garlalin.preference.progressBar";

    ///* <-- "Void" Array. --> *///
    private static Void[] Void;

    ///* <-- Private Instace Variables. --> *///
    private boolean webviewShown = false;
    private int position = 0;
    private boolean isAlreadyStarted = false;
    private boolean shouldFireCloseEvent = true;

    private boolean isVideoReplayed = false;
    private boolean wrongAttemptsAttempted = false;

    ///* <-- Java Script Interface. --> *///
    private static final String JAVASCRIPT_OBJ = "javascript_obj";
    private static final String JAVASCRIPT_CONFIGQA_OBJ = "javascript_ConfigQA_obj";
    private JavaScriptInterface wneJavaScriptInterface = null;
    private JavaScriptInterface wneConfigQAJavaScriptInterface = null;
    Button replayButton;

    WebView configurableEndCardWebView;
    WebView configurableQAPageWebView;
    Button firstOptionButton;
    Button secondOptionButton;
    Button thirdOptionButton;
    TextView marqueeMsgTileTextView;

    TextView onSuccessMessageShowView;


    ///*<-- OnClick Listeners. --> *///

    //Select the option cubes


    View.OnClickListener l = new View.OnClickListener() {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View view) {

            // The view's tag must hold the option cube's index as a numeric string. A non-numeric
            // tag throws NumberFormatException, and the value indexes optionCubesButton directly.
            int clickedIndex = Integer.valueOf(view.getTag().toString());
            // The answer is filled strictly in order. The tapped letter is compared, ignoring
            // case, only with the answer cube at characterPositionCounter, so that counter must
            // stay below cubesLength.
            boolean isCutCharSame = (optionCubesButton[clickedIndex].getText().toString() // <-- Cube Value.
                    .equalsIgnoreCase((String) answerCubesButton[characterPositionCounter].getText().toString())); // <-- Answer Cube Value.


            if (isCutCharSame) // <-- If the letter matches the next answer cube, fill that cube.
            {

                consecutiveWrongTapsCounter = 0; // <-- Reset the consecutive wrong taps counter on tapping correct characters.

                try {
                    // ANSWERS_ATTEMPT fires on the first correct letter. For answers longer than 8
                    // cubes, it also fires on the third. The try block keeps a tracker failure
                    // from stopping the cube being filled.
                    if (characterPositionCounter == 0) {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, optionCubesButton[clickedIndex].getText().toString());
                    } else if (cubesLength > 8 && characterPositionCounter == 2) {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, optionCubesButton[clickedIndex].getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                answerCubesButton[characterPositionCounter].setTextColor(Color.parseColor("#FFFFFF")); // <-- Text Color for Answer Zone.
                answerCubesButton[characterPositionCounter].setBackground(setCustomBackground("#2980b9", 10, 3, "#FFFFFF")); // <-- Background Color for Anser Zone.
                answerCubesButton[characterPositionCounter].setShadowLayer(5, 3, 3, Color.parseColor("#2980b9")); // <-- Shadow for Answer Zone.

                // The matched option cube is emptied, hidden and disabled so the same letter
                // cannot fill a second answer cube.
                optionCubesButton[clickedIndex].setText(""); // <-- Option Zone Value Removed.
                optionCubesButton[clickedIndex].setTextColor(Color.parseColor("#f39c12")); // <-- Text color.
                optionCubesButton[clickedIndex].setVisibility(View.INVISIBLE); // <-- Make the visibility Invisivble.


                optionCubesButton[clickedIndex].setEnabled(false);


                // This counter advances only on a correct tap and is the index of the next answer
                // cube to fill.
                characterPositionCounter++;

                // The answer is complete once every answer cube is filled. For example, with
                // cubesLength 5, this happens after the fifth correct tap.
                if (characterPositionCounter == cubesLength) // <-- All characters placed: the answer is complete.
                {
                    correctAnswer(cubeAnswer);
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, cubeAnswer);
                    triggerReward(true);
                }
                // Every correct tap restores the style and enabled state of all blockLength option
                // cubes. This also clears the red marking and disabled state left by earlier wrong
                // taps. Cubes already used stay INVISIBLE, so they cannot be tapped again.
                for (int i = 0; i < blockLength; i++) {
                    optionCubesButton[i].setTextColor(Color.parseColor("#FFFFFF"));
                    optionCubesButton[i].setBackground(setCustomBackground("#2980b9", 10, 4, "#000000"));
                    optionCubesButton[i].setEnabled(true);
                }
            } else {
                ///  Wrong answer. <--
                Toast.makeText(getApplicationContext(), "Oops! Wrong Letter", Toast.LENGTH_SHORT).show();
                // This is overwritten rather than appended, so the tracker below reports only
                // wrongAnswerText followed by the latest wrong letter.
                wrongAttemptString = wrongAnswerText + optionCubesButton[clickedIndex].getText().toString();
                consecutiveWrongTapsCounter++;
                popUpLimitCounter++;
                optionCubesButton[clickedIndex].setBackground(setCustomBackground("#c0392b", 10, 4, "#FFFFFF"));
                optionCubesButton[clickedIndex].setTextColor(Color.WHITE);
                // A wrong cube stays disabled until the next correct tap enables it again.
                optionCubesButton[clickedIndex].setEnabled(false);

                // The dialog opens after three wrong taps in a row. Because the dialog's OK button
                // resets this counter, each further dialog needs three more wrong taps.
                if (consecutiveWrongTapsCounter >= 3) // <-- Consecutive Wrong Taps.
                {
                    try {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.TOTAL_ATTEMPT, wrongAttemptString);
                        wrongAttemptString = "";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The limit is re-read from the "ZWE" preferences on each dialog, and the
                    // current static value is the default. If the read throws (for example, a
                    // value stored with another type), the limit falls back to 3.
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);
                    try {
                        DefaultManager.maxAttemptCounter = pref.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                    } catch (Exception e) {
                        DefaultManager.maxAttemptCounter = 3;
                        e.printStackTrace();
                    }
                    // popUpLimitCounter is never reset here, so it counts every wrong tap, while
                    // the consecutive counter is reset. With a limit of 3, the close path opens at
                    // the first dialog; with 6, at the second.
                    if (popUpLimitCounter >= DefaultManager.maxAttemptCounter) // <-- Max attempt counter limit reached.
                    {
                        try {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );

                            // For parent-alignment and centering verbs, RelativeLayout treats any
                            // non-zero value as TRUE, so the view id here acts only as a flag.
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, watchAndEngageVideoView.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, watchAndEngageVideoView.getId());
                            // The leading "CC" in this colour is the alpha byte in #AARRGGBB form,
                            // so the button is drawn mostly opaque.
                            visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor("#CC2980b9"));

                            // The visit button is shown only when a non-blank landing page exists.
                            if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                                visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                            }

                            // While the video plays with the circular bar enabled and no close
                            // button showing, the bar is marked as limit-reached instead.
                            // Otherwise, the close button appears at once and the bar is hidden.
                            if (watchAndEngageVideoView.isPlaying() && DefaultManager.shouldShowCircularProgressBar && closeButton.getVisibility() != View.VISIBLE) {
                                circularProgressBar.setMaxAttempCounterReached(true);
                                circularProgressBar.setVisibility(View.VISIBLE);
                                circularProgressBar.bringToFront();
                            } else {
                                closeButton.setVisibility(View.VISIBLE);
                                closeButton.bringToFront();
                                circularProgressBar.setVisibility(View.GONE);
                            }
                            // This is raised after the close button or bar so it stays on top of
                            // them.
                            visitAdvertiserButtonOnClose.bringToFront();

                            progressBar.setVisibility(View.GONE);
                            // Any failure in this block is swallowed so the hint dialog below
                            // still appears.
                            visitAdvertiserButtonOnClose.setLayoutParams(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String answerHintBoxMessage = "";
                        try {
                            // HINT takes priority over ANSWER. When counter is 1 and ansText is
                            // non-empty, ansText replaces both. If none of these apply, the dialog
                            // shows only its title.
                            if (adLoader.getFormatPropValue(FormatAttribute.HINT) != null) {
                                answerHintBoxMessage = "Hint is " + adLoader.getFormatPropValue(FormatAttribute.HINT).toUpperCase();
                            } else if (adLoader.getFormatPropValue(FormatAttribute.ANSWER) != null) {
                                answerHintBoxMessage = "The answer is " + adLoader.getFormatPropValue(FormatAttribute.ANSWER).toUpperCase();
                            }
                            if (counter == 1 && ansText != null && ansText.length() > 0)
                            {
                                answerHintBoxMessage = "The answer is " + ansText.toUpperCase();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(WatchAndEngageActivity.this);
                        builder.setTitle("Oops!");
                        // The dialog cannot be cancelled, so only OK dismisses it. OK calls
                        // goImmersive and resets the consecutive wrong-tap count.
                        builder.setMessage(answerHintBoxMessage).setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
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




}
