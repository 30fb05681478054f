package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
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
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.WEService;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.listener.VastParser;
import com.garlalin.watchandengagesdk.utils.BitapSearchAlgorithm;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full-screen ad screen. It plays the ad video, then asks a question in one of four modes chosen
 * in onCreate: multiple choice, jumbled letter cubes, typed input, or no question at all (rewarded
 * video only). Every view is built in code and added to rLayout.
 */
public class WatchAndEngageActivity extends Activity {
    /**
     * Passed as the params array when AsyncVideoProgress is started on the thread pool;
     * doInBackground never reads its params.
     */
    private static Void[] Void;
    private CircularProgressBar circularProgressBar;
    private ProgressBar progressBar;

    String videoPath;
    RelativeLayout optionBlocksLayout;
    String hintReceived = "";
    TextView hintTextView;
    TextView showHintTextView;

    String ansText, correctAnswerText, continueToGameText, visitAdvertiserText, visitAdvertiserButtonOnCloseText;
    /**
     * Chosen once per instance in the field initializer, before onCreate runs. The answer field,
     * hint, submit button, option backgrounds and the visit-advertiser-on-close button therefore
     * all share one colour for the life of this screen.
     */
    String randomColorString = array[new Random().nextInt(array.length)];
    /**
     * An option counts as correct when its state value equals this text, ignoring case. For
     * example, "TRUE" and "True" both match.
     */
    String questionText, correctState = "true";
    TextView onSuccessMessageShowView, marqueeMsgTileTextView, questionTextView, tapToSelectTextView;
    Button getHintButton, submitAnswerButton, continueToGameButton, visitAdvertiserButton, visitAdvertiserButtonOnClose, replayButton, closeButton, firstOptionButton, secondOptionButton, thirdOptionButton, fourthOptionButton;
    VideoView watchAndEngageVideoView;
    RelativeLayout answerBlocksLayout;
    EditText answerFieldEditText;
    Button[] optionCubesButton;

    /**
     * Keyed like the tracker maps from Tracker, with every flag starting false. Both maps stay
     * null when there are no progress or quartile trackers.
     */
    Map<Integer, Boolean> occurredProgTrackers;
    Map<Float, Boolean> occurredQuartTrackers;

    RelativeLayout multipleOptionsLandscapeLayout, multipleOptionsButtonsRelativeLayout;
    SharedPreferences sharedPreferencesForProgress, localStorePubPref;

    String marqueeMsgTileText;
    String cubeAnswer = "";
    String advertiserLandingPage;
    boolean isCorrectAnswer = false;
    boolean multipleOptionAnswersEnabled = true;
    boolean inputType = false;
    boolean answerHintStatus = false;
    boolean isRewarded = false;
    boolean videoPlaying = false;
    boolean videoCompletionState = false;
    boolean onCompletionCalled = false;
    boolean portraitConfigStatus = true;
    boolean isOrientationFixed = false;
    boolean jumbledOptionsEnabled = true;
    boolean noCorrectanswers = false;
    boolean isRewardedVideo = false;
    boolean configurableQAState = false;
    int currentVideoPosition;
    /**
     * charactersTobeShownIndex is passed to showLettersTobePrefilled, which is only called for
     * answers longer than 8 cubes.
     */
    int closeButtonWidth = 0, closeButtonHeight = 0, baseFont = 0, cubesLength = 0, charactersTobeShownIndex = 2;
    int counter = 0;
    private int lastSavedValue;
    /**
     * onCreate starts both attempt counters at 1, so the first submission is attempt 1. A wrong
     * answer raises both; reaching the limit resets only localMaxAttemptCounter.
     */
    int localMaxAttemptCounter;
    int Ad_played, api_version, localMaxAttempForResume;
    MediaPlayer mediaPlayer = null;
    AdLoader adLoader = null;
    DisplayMetrics displayMetrics = null;
    RelativeLayout rLayout;
    private boolean isAlreadyStarted = false;
    private boolean wrongAttemptsAttempted = false;

    private JavaScriptInterface wneJavaScriptInterface = null;

    private JavaScriptInterface wneConfigQAJavaScriptInterface = null;

    /**
     * Background loop that keeps calling markOccurredProgQuartTrackers while the video plays. It
     * has no pause between calls and ends only when videoPlaying is set to false, so whatever
     * stops playback must clear that flag or this thread never finishes.
     */
    private class AsyncVideoProgress extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // isAsyncVideoProgressRunning is true for exactly as long as this method runs,
            // including when the guard below skips the loop.
            isAsyncVideoProgressRunning = true;
            // The loop is skipped when there is no video view, the video has already completed, or
            // playback has failed.
            if (watchAndEngageVideoView != null && !onCompletionCalled && !playError) {
                while (true) {
                    markOccurredProgQuartTrackers();
                    if (videoPlaying == false) {
                        break;
                    }
                }
            }
            isAsyncVideoProgressRunning = false;
            return null;
        }
    }

    /**
     * Builds the whole screen in one pass. View.generateViewId, used for every view below, needs
     * API 17, which is what the annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two separate JavaScriptInterface instances, both bound to this activity.
        wneJavaScriptInterface = new JavaScriptInterface(WatchAndEngageActivity.this);
        wneConfigQAJavaScriptInterface = new JavaScriptInterface(WatchAndEngageActivity.this);

        VastParser vp = new VastParser();
        // The loader is obtained for the current tag URL. Every answer, option, hint, click URL
        // and tracker below comes from it.
        adLoader = AdLoader.getInstance(DefaultManager.tagURL, getApplicationContext(), vp);
        localStorePubPref = getApplicationContext().getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
        // The user agent is captured only when the publisher preferences do not mark the
        // integration as native.
        boolean isNative = localStorePubPref.getBoolean("isNative", false);
        sharedPreferencesForProgress = getApplicationContext().getSharedPreferences("com.garlalin.preference.progressBar", Context.MODE_PRIVATE);

        if (!isNative) {
            // onCreate already runs on the UI thread, so runOnUiThread executes this body at once,
            // before the orientation setup below. A WebView must be created on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = localStorePubPref.edit();
                    String userAgentFromContext = null;
                    try {
                        // If creating the WebView throws, the JVM http.agent property is stored
                        // instead, so the saved value may come from either source.
                        userAgentFromContext = new WebView(getApplicationContext()).getSettings().getUserAgentString();
                    } catch (Exception exp) {
                        Log.i("ZWE_SDK", "Not able to get User Agent from WebView in WatchAndEngageActivity");
                        userAgentFromContext = System.getProperty("http.agent");
                    }
                    Log.d("ZWE_SDK", "WatchAndEngageActivity : userAgentFromContext > " + userAgentFromContext);
                    Log.d("ZWE_SDK", "WatchAndEngageActivity : userAgentFromSystem > " + System.getProperty("http.agent"));
                    editor.putString("userAgentFromContext", userAgentFromContext);
                    // apply writes the preference asynchronously; a reader in the same process
                    // still sees the new value immediately.
                    editor.apply();
                }
            });
        }

        // The engagement orientation only sets isOrientationFixed here. The line below always
        // requests landscape for the video, whatever this value is.
        int correctOrientation = getEngagementOrientation();
        if (correctOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || correctOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isOrientationFixed = true;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature must run before setContentView, which is the last statement of this
        // method. Moving setContentView earlier would make this call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(32);

        Ad_played = DefaultManager.AdId;
        mediaPlayer = null;
        isRewarded = false;

        // Both impression trackers are marked as occurred before the service is started with the
        // FireImpUrl action.
        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.IMPRESSION_URL);
        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.IMPRESSION_TRACK_URL);

        Intent serviceIntent = new Intent(getApplicationContext(), WEService.class);
        serviceIntent.setAction("FireImpUrl");
        getApplicationContext().startService(serviceIntent);

        try {
            // If reading the metrics fails, displayMetrics stays null and only the stack trace is
            // printed.
            this.displayMetrics = getResources().getDisplayMetrics();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        api_version = android.os.Build.VERSION.SDK_INT;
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

        // Set before any answer mode is chosen. The attempt counters start at 1, and playback
        // state is reset because the activity may be created again for a new ad.
        DefaultManager.isActivityOn = true;
        videoCompletionState = false;
        onCompletionCalled = false;
        currentVideoPosition = 0;
        localMaxAttemptCounter = 1;
        localMaxAttempForResume = 1;
        Typeface tf = null;
        String fontFilePathRec = preferencesZWE.getString("fontFilePath", DefaultManager.fontFilePath);

        // A null or blank font path falls back to the default typeface. The font is loaded outside
        // any try block, so an exception from createFromFile leaves onCreate.
        if (fontFilePathRec != null && fontFilePathRec.trim().length() > 0) {
            tf = Typeface.createFromFile(fontFilePathRec);
        } else {
            tf = Typeface.DEFAULT;
        }
        ansText = adLoader.getFormatPropValue(FormatAttribute.ANSWER);
        String questionFromTag = adLoader.getFormatPropValue(FormatAttribute.QUESTION);
        hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);
        try {
            // Any non-empty QA URL switches on configurable QA mode. In that mode the question,
            // hint, tap-to-select and option-block views are never added to the layout.
            String wneQaUrl = adLoader.getFormatPropValue(FormatAttribute.WNE_QA_URL);
            if (wneQaUrl != null && wneQaUrl.length() > 0) {
                //Load configurable URL for QA in webview
                configurableQAState = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            configurableQAState = false;
        }
        // With no answer in the tag, jumbled cubes are turned off. The option count below can
        // still turn them back on when exactly one option is present.
        if (ansText != null && ansText.length() != 0) {
            //Answer
        } else {
            //If answer from vast tag is empty, then we will not enable the jumbled options.
            jumbledOptionsEnabled = false;
        }

        // A question in the tag means an interactive ad. Without one the ad is treated as a plain
        // rewarded video (see the else branch). multipleOptionAnswersEnabled is still true at this
        // point, so the option scan below always runs when there is a question.
        if (questionFromTag != null && questionFromTag.length() != 0) {
            //Code for Multiple options
            if (multipleOptionAnswersEnabled) {
                // last available option; becomes the answer when it is the only one
                String singleOption = "";
                // Counts the options that are present. singleOption ends up holding the last one
                // present. Example: only SECOND_OPTION set gives counter 1 and singleOption equal
                // to that text; FIRST and THIRD set gives counter 2.
                if (adLoader.getFormatPropValue(FormatAttribute.FIRST_OPTION) != null) {
                    counter++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.FIRST_OPTION);
                }

                if (adLoader.getFormatPropValue(FormatAttribute.SECOND_OPTION) != null) {
                    counter++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.SECOND_OPTION);
                }

                if (adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION) != null) {
                    counter++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.THIRD_OPTION);
                }

                if (adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION) != null) {
                    counter++;
                    singleOption = adLoader.getFormatPropValue(FormatAttribute.FOURTH_OPTION);
                }

                // Two or more options give multiple choice. Exactly one option becomes the
                // jumbled-cube answer, replacing the ANSWER value. None leaves both modes off, and
                // the check further down then falls back to typed input.
                if (counter > 1) {
                    Log.d("ZWE_SDK counter value: ", String.valueOf(counter));
                    multipleOptionAnswersEnabled = true;
                    jumbledOptionsEnabled = false;
                } else if (counter == 1) {
                    ansText = singleOption;
                    jumbledOptionsEnabled = true;
                    multipleOptionAnswersEnabled = false;
                } else {
                    // counter is a field, and this is the only place it is increased. Its value
                    // here reflects only this onCreate.
                    multipleOptionAnswersEnabled = false;
                    Log.d("ZWE_SDK counter value: ", String.valueOf(counter));
                }

                try {
                    // The hint counts as available whenever HINT is non-null, even if it is an
                    // empty string.
                    if (adLoader.getFormatPropValue(FormatAttribute.HINT) != null) {
                        answerHintStatus = true;
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            // At least one of the four option states must equal correctState. If none does,
            // noCorrectanswers is set, and any option tap is then accepted as correct without
            // firing the answer trackers.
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

            // The answer is uppercased for the cubes. Example: "New York" becomes cubeAnswer
            // "NEWYORK" with cubesLength 7.
            if (jumbledOptionsEnabled) {
                cubeAnswer = ansText.toUpperCase();
                // Must run before the whitespace is stripped on the next line, so the space
                // positions are still present in the string.
                findWhereAreSpacesInString(cubeAnswer);
                cubeAnswer = cubeAnswer.replaceAll("\\s+", ""); //Here the color of the space previously will be white if extra spaces are added, if we dont replace it.
                cubesLength = cubeAnswer.length();
                // An answer made only of spaces strips down to length 0 and turns jumbled mode
                // off.
                if (cubeAnswer == null || cubesLength == 0) {
                    jumbledOptionsEnabled = false;
                } else {
                    jumbledOptionsEnabled = true;
                }

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                double screenSizeInInches = getScreenSizeInInches();
                Log.i("ZWE_SDK", "Screen size - " + String.valueOf(screenSizeInInches));
                // Answers longer than maxPictoCharSupport cannot be shown as cubes and switch to
                // typed input instead.
                if (cubesLength > DefaultManager.maxPictoCharSupport) {
                    jumbledOptionsEnabled = false;
                    inputType = true;
                }

                if (jumbledOptionsEnabled) {
                    // Answers of up to 10 cubes allow the portrait layout; longer ones do not.
                    // Example: 8 letters on a 5-inch screen keep portraitConfigStatus true, while
                    // 12 letters set it false.
                    if (cubesLength > 10 && cubesLength <= DefaultManager.maxPictoCharSupport) {
                        portraitConfigStatus = false;
                    } else if (cubesLength > 0 && cubesLength <= 10) {
                        portraitConfigStatus = true;
                    }

                    // Screens under 4.5 inches never use the portrait layout, whatever the answer
                    // length.
                    if (screenSizeInInches < 4.5) {
                        portraitConfigStatus = false;
                    }
                }
            }
            // A question with neither multiple choice nor cubes falls back to a free-text answer
            // field.
            if (!jumbledOptionsEnabled && !multipleOptionAnswersEnabled && questionFromTag != null && questionFromTag.length() != 0) {
                inputType = true;
            }

        } else {
            // With no question, no answer mode is enabled and the ad plays as a rewarded video
            // only.
            isRewardedVideo = true;
            jumbledOptionsEnabled = false;
            multipleOptionAnswersEnabled = false;
        }
        Log.d("ZWE_SDK", "Length of the word is - " + String.valueOf(cubesLength));
        // Each tracker key starts as not fired. The background loop uses these maps to decide what
        // to mark.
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

        // The publisher's stored values override the SDK defaults and are written back into
        // DefaultManager, so later reads of these statics see the publisher values.
        // maxAttemptCounter is read again on every submit.
        DefaultManager.closeButtonAfter = preferencesZWE.getInt("closeButtonAfter", DefaultManager.closeButtonAfter);
        Log.d("ZWE_SDK", "Close button in" + String.valueOf(DefaultManager.closeButtonAfter));

        RelativeLayout.LayoutParams watchAndEngageVideoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        watchAndEngageVideoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        DefaultManager.maxAttemptCounter = preferencesZWE.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);

        try {
            watchAndEngageVideoView = new VideoView(this);
            // Every view gets a generated ID so that the RelativeLayout rules below can anchor to
            // it.
            watchAndEngageVideoView.setId(View.generateViewId());
            videoPath = adLoader.getMediaPath();
            watchAndEngageVideoView.setLayoutParams(watchAndEngageVideoViewParams);
            {
                prepareVideoView();
                watchAndEngageVideoView.requestFocus();
                // Must be set before the progress task starts. The task's loop stops the first
                // time it reads false.
                videoPlaying = true;
                boolean isAPI11Available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
                if (isAPI11Available) {
                    // Runs on the thread pool because this task loops for the whole video. On the
                    // default serial executor it would block every other AsyncTask in the process
                    // until playback stopped.
                    new AsyncVideoProgress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Void);
                } else {
                    new AsyncVideoProgress().execute(new Void[0]);
                }
                goImmersive();
                rLayout.setBackgroundColor(Color.BLACK);
                adLoader.played();
                ZedoWatchAndEngage.onVideoStarted();
                // Progress is saved as 0, and lastSavedValue is reset, so a new ad does not resume
                // from an earlier position.
                savePosition(0);
                lastSavedValue = 0;
                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.START);
                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.FULL_SCREEN);
            }

        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; any other exception from the video setup
            // leaves onCreate.
            e.printStackTrace();
        }

        // The video view is added even if preparing it threw, because the views below anchor to
        // its ID.
        rLayout.addView(watchAndEngageVideoView, watchAndEngageVideoViewParams);
        Log.d("ZWE_SDK", "Video View Added");

        try {
            Context ctx = getApplicationContext();
            progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The horizontal bar sits along the bottom edge of the video.
            progressBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, watchAndEngageVideoView.getId());
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            changeProgressBarColor(Color.parseColor("#87CEEB"));
            RelativeLayout.LayoutParams circularPrgressBarParams;

            circularProgressBar = new CircularProgressBar(this);
            circularProgressBar.setId(View.generateViewId());
            // Size and margins are raw pixels, not density-independent units.
            RelativeLayout.LayoutParams circularProgressBarParams = new RelativeLayout.LayoutParams(
                    125, 125);
            circularProgressBarParams.setMargins(0, 17, 20, 0);
            circularPrgressBarParams = getCircularProgressBarParams(circularProgressBarParams);
            // RelativeLayout only checks this rule for a non-zero value, so passing the video
            // view's ID has the same effect as TRUE.
            circularPrgressBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, watchAndEngageVideoView.getId());
            circularProgressBar.setVisibility(View.VISIBLE);
            circularProgressBar.setProgressColor(Color.GREEN);
            circularProgressBar.setProgress(0);
            circularProgressBar.setTextColor(Color.GREEN);
            // Both indicators are created but only one is attached. Code that touches either one,
            // such as the replay handler, therefore needs no null check.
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
            String replayPathRec = preferencesZWE.getString("replayIconPath", DefaultManager.replayIconPath);
            Drawable replayDrawableObj = Drawable.createFromPath(replayPathRec);
            replayButton.setBackground(replayDrawableObj);
            RelativeLayout.LayoutParams replayButtonParams = new RelativeLayout.LayoutParams(
                    closeButtonWidth, closeButtonHeight);
            replayButtonParams.addRule(RelativeLayout.ALIGN_TOP);
            replayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            replayButtonParams.setMargins(0, 0, 0, 0);
            setReplayButtonVisibility(View.GONE);
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at the start of the tap so a second tap cannot restart the replay
                    // again.
                    replayButton.setEnabled(false);
                    if (circularProgressBar != null) {
                        // Removes any touch handler on the circular bar during the replay.
                        circularProgressBar.setOnTouchListener(null);
                    }
                    if (multipleOptionsLandscapeLayout != null) {
                        multipleOptionsLandscapeLayout.setVisibility(RelativeLayout.GONE);
                    }
                    // Resets completion state, position, saved progress and the attempt-limit flag
                    // on the circular bar, so the replay behaves like a first play.
                    videoCompletionState = false;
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
            // && binds tighter than ||, so the tile is visible when the question is non-blank or
            // when configurable QA is on.
            if (questionText != null && questionText.trim().length() > 0 || configurableQAState) {
                marqueeMsgTileTextView.setVisibility(View.VISIBLE);
            } else {
                marqueeMsgTileTextView.setVisibility(View.GONE);
            }
            // The tile is added only when the publisher text is non-empty. Otherwise it is never
            // attached, whatever its visibility.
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

            // The two-argument Html.fromHtml exists only from API 24. Older devices use the
            // single-argument form. The same split is repeated for every HTML label below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionTextView.setText(Html.fromHtml("<b> " + questionText + " </b>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                questionTextView.setText(Html.fromHtml("<b> " + questionText + " </b>"));
            }

            // Starts hidden. A wrong typed answer makes it visible again, as do other parts of the
            // flow.
            questionTextView.setVisibility(View.GONE);
            // when the QA is not configurable, add the Question Text view to the main layout
            if (!configurableQAState) {
                // Only added outside configurable QA mode. Views below still name its ID in their
                // BELOW rules.
                rLayout.addView(questionTextView, questionTextViewParams);
                Log.d("ZWE_SDK", "questionTextView View Added");
                Log.d("ZWE_SDK", "Jumbled Letters View being created");
            }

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
            // INVISIBLE rather than GONE keeps the hint's space in the layout. Tap-to-select,
            // which sits below it, therefore does not move when the hint is revealed.
            showHintTextView.setVisibility(View.INVISIBLE);
            // if config state is false(that means getting options from vast tag) add showHintTextView to main layout
            if (!configurableQAState) {
                rLayout.addView(showHintTextView, showHintTextViewParams);
                Log.d("ZWE_SDK", "showHintTextView View Added");
            }

            //create and add tapToSelectTextView to main layout
            tapToSelectTextView = new TextView(this);
            tapToSelectTextView.setId(View.generateViewId());

            double screenSizeInInches = getScreenSizeInInches();
            // Smaller screens get a smaller label: baseFont - 6 at 4.5 inches and above, baseFont
            // - 10 below.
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

            optionBlocksLayout = new RelativeLayout(this);
            optionBlocksLayout.setId(View.generateViewId());

            RelativeLayout.LayoutParams optionBlocksLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionBlocksLayoutParams.setMargins(20, 40, 20, 40);
            optionBlocksLayout.setGravity(Gravity.CENTER);
            // The option cubes sit under the tap-to-select label, which sits under the hint, which
            // sits under the answer cubes.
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
            // Like the hint text, the button stays INVISIBLE and keeps its space until shown
            // elsewhere.
            getHintButton.setVisibility(View.INVISIBLE);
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
            // The answer cubes must be built before the option cubes. The loop below reads
            // optionCubesButton, so it must come after addOptionCubes.
            addAnswerCubes(cubesLength);
            addOptionCubes(cubesLength);
            // Only answers longer than 8 cubes get letters prefilled, using
            // charactersTobeShownIndex.
            if (cubesLength > 8) showLettersTobePrefilled(charactersTobeShownIndex);
            // All option cubes share one click listener.
            for (int i = 0; i < optionCubesButton.length; i++) {
                optionCubesButton[i].setOnClickListener(l);
            }

            // Success message TextView Code Begin
            onSuccessMessageShowView = new TextView(this);
            onSuccessMessageShowView.setId(View.generateViewId());
            onSuccessMessageShowView.setTextSize(baseFont + 2);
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
            // The click URL is read once here and used by both visit-advertiser buttons.
            advertiserLandingPage = adLoader.getClickUrl();
            visitAdvertiserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled so a second tap cannot open the browser or fire the click tracker
                    // twice.
                    visitAdvertiserButton.setEnabled(false);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(advertiserLandingPage));
                    // Order on click: open the landing page, fire the click tracker, notify
                    // onAdClicked, reset the ad flags, notify onAdClosed, then finish.
                    startActivity(browserIntent);
                    adLoader.trackerHasOccurred(DefaultManager.AdId,
                            Tracker.CLICK_TRACKING);
                    ZedoWatchAndEngage.onAdClicked();
                    // An exception while resetting the flags is only logged, so onAdClosed and
                    // finish always run.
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

                // Only on pre-API-24 devices: if the HTML form produced no text, the plain label
                // is used instead.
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
            // Screens of 4.5 inches and above get a larger top margin and less vertical padding
            // than smaller ones.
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
            String closePathRec = preferencesZWE.getString("closeIconPath", DefaultManager.closeIconPath);
            // createFromPath returns null when the file cannot be decoded, and the button is then
            // left without a background.
            Drawable closeDrawableObj = Drawable.createFromPath(closePathRec);
            closeButton.setBackground(closeDrawableObj);

            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                    closeButtonWidth, closeButtonHeight);
            closeButtonParams.addRule(RelativeLayout.ALIGN_TOP);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.setMargins(0, 0, 0, 0);
            // Hidden at start. It is shown once the attempt limit is reached or by the progress
            // and completion logic.
            closeButton.setVisibility(View.GONE);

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
            answerFieldEditText = new EditText(this);
            answerFieldEditText.setId(View.generateViewId());
            answerFieldEditText.setTextSize(baseFont - 4);

            preferencesZWE.getString("aTextColor", DefaultManager.aTextColor);
            answerFieldEditText.setTextColor(Color.parseColor(randomColorString));
            answerFieldEditText.setTypeface(null, Typeface.BOLD);
            answerFieldEditText.setSingleLine();
            answerFieldEditText.setBackgroundColor(Color.parseColor("#33c1c2c4"));

            InputFilter filter = new InputFilter() { //Allows only characters matching the accepted character set
                @Override
                public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                    String acceptedCharSet = DefaultManager.acceptedCharSet;
                    // Each inserted character must match acceptedCharSet on its own, because
                    // matches() tests the whole one-character string. One failing character
                    // rejects the whole inserted chunk: if the set allows only letters, pasting
                    // "AB1" inserts nothing. Returning null keeps the input unchanged.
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
            // The input is limited to 25 characters, and the character filter runs first.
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

            submitAnswerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    try {
                        goImmersive();
                        // A blank submission only shows "Invalid Input!!". It does not count as an
                        // attempt and fires no tracker.
                        if (answerFieldEditText.getText() != null) {
                            String answerReceivedFromUser = answerFieldEditText.getText().toString();
                            if (answerReceivedFromUser != null && answerReceivedFromUser.trim().length() > 0) {
                                // Every non-blank submission fires ANSWERS_ATTEMPT with the raw
                                // text before it is checked.
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, answerReceivedFromUser);
                                // The limit is re-read on every submit, so a stored publisher
                                // value takes effect without restarting the screen.
                                DefaultManager.maxAttemptCounter = preferencesZWE.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                                // The limit is checked before the answer is graded. With
                                // maxAttemptCounter 3: the first wrong answer raises the counter
                                // to 2, the second to 3, and the third submission sees 3 >= 3. It
                                // resets the counter to 1 and shows the exits, whether or not that
                                // third answer turns out correct.
                                if (localMaxAttemptCounter >= DefaultManager.maxAttemptCounter) {
                                    localMaxAttemptCounter = 1;
                                    wrongAttemptsAttempted = true;
                                    if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                                        visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                                        visitAdvertiserButtonOnClose.bringToFront();
                                    }
                                    // While the video is still playing with the circular bar and
                                    // the close button is not shown, the circular bar takes over
                                    // the limit state. Otherwise the close button appears at once
                                    // and the circular bar is hidden.
                                    if ((watchAndEngageVideoView.isPlaying() == true) && DefaultManager.shouldShowCircularProgressBar && closeButton.getVisibility() != View.VISIBLE) {
                                        circularProgressBar.setMaxAttempCounterReached(true);
                                        circularProgressBar.setVisibility(View.VISIBLE);
                                        circularProgressBar.bringToFront();
                                    } else {
                                        closeButton.setVisibility(View.VISIBLE);
                                        closeButton.bringToFront();
                                        circularProgressBar.setVisibility(View.GONE);
                                    }
                                    // The horizontal bar is hidden in both branches once the limit
                                    // is reached.
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                                hideKeyboard(WatchAndEngageActivity.this);
                                String ansTextFromTag = adLoader.getFormatPropValue(FormatAttribute.ANSWER);
                                int charCountToVerify = -1;

                                Log.d("ZWE_SDK", "adLoader.getCharCountToVerify() = " + adLoader.getCharCountToVerify());
                                // -1 from the loader means the SDK default is used. A loader value
                                // from 0 to 5, or 99, is kept; anything else becomes 3. Example: 7
                                // becomes 3.
                                if (adLoader.getCharCountToVerify() != -1) {
                                    int verifyChar = adLoader.getCharCountToVerify();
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

                                // With no answer in the tag, any non-blank input is accepted.
                                if (ansTextFromTag != null && ansTextFromTag.trim().length() > 0) {
                                    // 0 disables checking, and every non-blank answer is correct.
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
                                        // Inputs of at least charCountToVerify characters go
                                        // through a bitap search with that count. Shorter inputs
                                        // must equal the whole tag answer, ignoring case. Example:
                                        // count 3, tag "Paris", input "pa" is too short and does
                                        // not equal "Paris", so it is wrong.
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
                                    // Reached only when the tag has no answer, which is why any
                                    // non-blank input counts here.
                                    Log.d("ZWE_SDK", "No Validation - as no answer in tag");
                                    isCorrectAnswer = true;
                                }
                                if (isCorrectAnswer == true) {
                                    hideKeyboard(WatchAndEngageActivity.this);
                                    goImmersive();
                                    correctAnswer(ansTextFromTag);
                                    triggerReward(true);
                                    // CORRECT_ANSWERS fires only when the tag has an answer and
                                    // checking was on. With a count of 0 a correct answer is
                                    // rewarded but not reported.
                                    if (ansTextFromTag != null && ansTextFromTag.trim().length() > 0 && charCountToVerify > 0) {
                                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, ansTextFromTag);
                                    }
                                } else {
                                    // Both counters rise on a wrong answer. Only
                                    // localMaxAttemptCounter is ever reset, at the limit above.
                                    localMaxAttemptCounter++;
                                    localMaxAttempForResume++;
                                    String inCorrectAns = "Oops! Wrong Answer.";
                                    Toast toast = Toast.makeText(getApplicationContext(), inCorrectAns, Toast.LENGTH_SHORT);
                                    toast.show();
                                    questionTextView.setVisibility(View.VISIBLE);
                                    // The typed-mode hint appears only after a wrong answer, when
                                    // a hint exists and cubes are off.
                                    if (answerHintStatus && !jumbledOptionsEnabled) {
                                        hintTextView.setVisibility(View.VISIBLE);
                                    }
                                    answerFieldEditText.setVisibility(View.VISIBLE);
                                    submitAnswerButton.setVisibility(View.VISIBLE);
                                    onSuccessMessageShowView.setVisibility(View.GONE);
                                    visitAdvertiserButton.setVisibility(View.GONE);
                                }
                            } else {
                                Log.d("ZWE_SDK", "Strings - Empty");
                                hideKeyboard(WatchAndEngageActivity.this);
                                if (watchAndEngageVideoView.isPlaying() == false) {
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
                        // Any exception during grading is only printed, so the tap does nothing
                        // visible.
                        e.printStackTrace();
                    }
                }
            });

            //Hint TextView Code Begin
            hintTextView = new TextView(this);
            // Assigned after the submit listener that uses it, but still inside onCreate. It is
            // therefore set before any tap can reach that listener, and the same holds for
            // visitAdvertiserButtonOnClose.
            hintTextView.setId(View.generateViewId());
            hintTextView.setTextSize(baseFont - 4);

            RelativeLayout.LayoutParams hintTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintTextViewParams.addRule(RelativeLayout.BELOW, answerFieldEditText.getId());
            hintTextViewParams.addRule(RelativeLayout.RIGHT_OF, submitAnswerButton.getId());
            hintTextViewParams.setMargins(20, 20, 10, 10);
            preferencesZWE.getString("hintTextColor", DefaultManager.hintTextColor);
            hintTextView.setTextColor(Color.parseColor(randomColorString));
            hintReceived = adLoader.getFormatPropValue(FormatAttribute.HINT);

            // The HINT text is shown as given here, while the cube-mode hint above is uppercased.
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

            // checkIsMultipleOptionsButtonsAvailable decides whether option backgrounds come from
            // the publisher's icon files or from a drawn background. Their wrong-answer images
            // follow the same choice.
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
            if (multipleOptionAnswersEnabled) {
                questionTextView.setTextColor(Color.parseColor("#4F85D1"));
            } else {
                questionTextView.setTextColor(Color.BLACK);
            }
            firstOptionButton.setVisibility(View.GONE);
            // A button is attached only when its option text exists. Its click listener is set
            // either way.
            if (firstOptionRec != null) {
                rLayout.addView(firstOptionButton, firstOptionButtonParams);
            }

            firstOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {

                    // With no option marked correct, any tap is accepted and rewarded, with no
                    // answer trackers fired.
                    if (noCorrectanswers) {
                        correctAnswer(null);
                        triggerReward(true);
                    } else {
                        try {
                            String firstOptionRecCorrectState = null;
                            // showVisitAdvertiserButton receives the count before it is raised, so
                            // the first tap passes 1.
                            showVisitAdvertiserButton(localMaxAttemptCounter);
                            localMaxAttemptCounter++;
                            firstOptionRecCorrectState = adLoader.getFormatPropValue(FormatAttribute.OPTION_ONE_STATE);
                            // Calling equalsIgnoreCase on correctState means a missing state
                            // counts as wrong instead of throwing.
                            if (correctState.equalsIgnoreCase(firstOptionRecCorrectState)) {
                                firstOptionButton.setBackgroundColor(Color.parseColor("#BF52dc52"));
                                // A correct tap fires CORRECT_ANSWERS and then ANSWERS_ATTEMPT. A
                                // wrong tap fires only ANSWERS_ATTEMPT.
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CORRECT_ANSWERS, firstOptionRec);
                                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ANSWERS_ATTEMPT, firstOptionRec);
                                correctAnswer(firstOptionButton.getText().toString());
                                triggerReward(true);
                            } else {
                                String inCorrectAnsMsg = "Oops! Wrong Answer.";
                                Toast toast = Toast.makeText(getApplicationContext(), inCorrectAnsMsg, Toast.LENGTH_SHORT);
                                toast.show();
                                // A wrong option is disabled, so each option can count as an
                                // attempt only once.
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
                            // Any exception while grading a tap is treated as a correct answer,
                            // and the reward is still granted.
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

            // Options are chained vertically: each sits below the nearest earlier option that was
            // attached, or below the question when there is none.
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
            thirdOptionButton.setBackgroundColor(Color.parseColor("#BF357180"));
            RelativeLayout.LayoutParams thirdOptionButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The third option follows the same chain: below the second if present, otherwise the
            // first, otherwise the question.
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

            // addRule on the same verb replaces the earlier anchor, so only the branch below
            // decides where the fourth option goes.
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
            // Created with the application context and given IDs, but not added to rLayout here.
            multipleOptionsLandscapeLayout.setId(View.generateViewId());
            multipleOptionsButtonsRelativeLayout = new RelativeLayout(getApplicationContext());
            multipleOptionsButtonsRelativeLayout.setId(View.generateViewId());
            // onAdOpened fires only when the whole view build above completes. An exception
            // anywhere earlier in the try skips it, though the content view is still set below.
            ZedoWatchAndEngage.onAdOpened();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must remain the last step. requestWindowFeature above only works before the content is
        // set, and every view has to be attached to rLayout first.
        setContentView(rLayout, rLayoutParams);
    }
}
