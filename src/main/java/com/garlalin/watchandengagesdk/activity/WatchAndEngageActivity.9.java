package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import java.util.Map;

public class WatchAndEngageActivity extends Activity {

    VideoView watchAndEngageVideoView;
    WebView configurableEndCardWebView;
    WebView configurableQAPageWebView;
    boolean isCorrectAnswer = false;
    private static Activity webViewHandlerActivity;

    private class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
            if (mContext instanceof Activity) {
                // Keeps the Activity in a static field, so it outlives this instance until
                // overwritten.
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
                triggerReward(true);
                correctAnswer(answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void onAnswerAttemptCallback() {
            Log.d("ZWE_SDK", "onAnswerAttemptCallback called ");
        }

        @android.webkit.JavascriptInterface
        public void onCloseCallback() {
            Log.d("ZWE_SDK", "onAdClosedcallback called ");
            try {
                // The flags are reset before onAdClosed is reported and finish is called. If the
                // reset fails, it is logged and the close still goes ahead.
                resetAdFlagsBeforeAdSclosed();
            } catch (Exception e) {
                Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + e);
            }
            ZedoWatchAndEngage.onAdClosed();
            finish();
        }
    }

    int totalVideoDuration;
    Map<Integer, Boolean> occurredProgTrackers;
    Map<Float, Boolean> occurredQuartTrackers;
    private Handler progressHandler = new Handler();
    private int lastSavedValue;
    private Runnable progressRunnable;
    private CircularProgressBar circularProgressBar;
    private static Void[] Void;
    boolean videoPlaying = false;
    boolean isAsyncVideoProgressRunning = false;
    boolean endCardState = false;
    boolean onCompletionCalled = false;
    boolean onCorrectAnswerCalled = false;
    boolean playError = false;
    boolean jumbledOptionsEnabled = true;

    boolean configurableQAState = false;
    AdLoader adLoader = null;
    private boolean shouldFireCloseEvent = true;
    private boolean isVideoReplayed = false;
    private boolean wrongAttemptsAttempted = false;

    /** Clear the ad-available flag and mark the ad as displayed */
    private void resetAdFlagsBeforeAdSclosed() {
        try {
            DefaultManager.isAdAvailable = false;
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("com.garlalin.fetch",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean("isAdAvailable", false);
            // apply writes to disk asynchronously. The in-memory flag above is what takes effect
            // at once.
            editor.apply();

            Log.d("ZWE_SDK", "Setting - DefaultManager.isAdAvailable = " + DefaultManager.isAdAvailable);
            // If adLoader is null, this throws into the catch below. By then the in-memory and
            // stored flags are already cleared.
            adLoader.setStatus(AdLoader.STATUS.AD_DISPLAYED);
        } catch (Exception e) {
            Log.d("ZWE_SDK", "WnE Activity resetAdFlagsBeforeAdSclosed: exp - " + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing this flag ends the AsyncVideoProgress loop.
        videoPlaying = false;
        DefaultManager.isActivityOn = false;
        // Interfaces are removed only when their page was set up, which these state flags record.
        if (endCardState) {
            configurableEndCardWebView.removeJavascriptInterface("javascript_obj");
        }
        if (configurableQAState) {
            configurableQAPageWebView.removeJavascriptInterface("javascript_ConfigQA_obj");
        }
        endCardState = false;
        configurableQAState = false;
        circularProgressBar.setMaxAttempCounterReached(false);
        progressHandler.removeCallbacks(progressRunnable);
        savePosition(0);
        lastSavedValue = 0;
        isVideoReplayed = false;
        wrongAttemptsAttempted = false;

        // After a playback error no progress, quartile or close trackers are fired.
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
                if (!isCorrectAnswer && shouldFireCloseEvent) { // close tracker is to be fired
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.CLOSE);
                }

            }
        }

        // This repeats the reset from onCloseCallback, so the flags are cleared however the
        // activity ends.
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
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);

        // A value stored in the "ZWE" preferences overrides the DefaultManager default.
        String endCardOrientation = prefs.getString("endCardOrientation",
                DefaultManager.endCardOrientation);

        // Both the short attribute names and the full constant names are accepted. Any
        // unrecognised value falls back to portrait.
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

    @Override
    public void onBackPressed() {
        // Back navigation is disabled
    }

    /** Fire the progress and quartile trackers the playback position has reached */
    public void markOccurredProgQuartTrackers() {
        Map<Integer, Tracker> progressTrackers = Tracker.getProgressTrackers();
        Map<Float, Tracker> quartileTrackers = Tracker.getQuartileTrackers();
        try {
            // grab the current time of playback for the video
            int currentPosition = watchAndEngageVideoView.getCurrentPosition();
            if (occurredProgTrackers != null && occurredProgTrackers.size() > 0 && progressTrackers != null
                    && progressTrackers.size() > 0) {
                for (final int progIndex : occurredProgTrackers.keySet()) {
                    // Progress keys are compared directly with the playback position in
                    // milliseconds. They are skipped while the duration is still unknown (0).
                    if (currentPosition >= progIndex && totalVideoDuration > 0) {
                        if (!occurredProgTrackers.get(progIndex)) {
                            Log.i("ZWE_SDK",
                                    "WnE Activity setOnCompletionListener: Current Video Position is: " + currentPosition);
                            adLoader.trackerHasOccurred(DefaultManager.AdId, progressTrackers.get(progIndex));
                            // Marking the entry true makes each tracker fire at most once, even
                            // though this method is called repeatedly from the loop and again from
                            // onDestroy.
                            occurredProgTrackers.put(progIndex, true);
                        }
                    }
                }
            }
            if (totalVideoDuration > 0 && occurredQuartTrackers != null && occurredQuartTrackers.size() > 0
                    && quartileTrackers != null && quartileTrackers.size() > 0) {
                for (final Float qIndex : occurredQuartTrackers.keySet()) {
                    // Quartile keys are fractions of the duration. For a 30000 ms video, key 0.25
                    // fires once the position reaches 7500.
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

    /** Class to use Async Task to fire PROGRESS and QUARTILE Tracker in WE page */
    private class AsyncVideoProgress extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            isAsyncVideoProgressRunning = true;
            if (watchAndEngageVideoView != null && !onCompletionCalled && !playError) {
                // The do-while runs at least once, then repeats with no pause until onDestroy
                // clears videoPlaying. The flag set above tells onDestroy not to fire the same
                // trackers a second time.
                do {
                    markOccurredProgQuartTrackers();
                } while (videoPlaying);
            }
            isAsyncVideoProgressRunning = false;
            return null;
        }
    }
}
