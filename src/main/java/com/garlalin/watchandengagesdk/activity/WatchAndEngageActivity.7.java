package com.garlalin.watchandengagesdk.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.errors.DemandError;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.errors.PubError;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import com.garlalin.watchandengagesdk.utils.NetworkUtil;
import java.util.Random;

public class WatchAndEngageActivity extends Activity {
    private ProgressBar progressBar;
    private CircularProgressBar circularProgressBar;

    VideoView watchAndEngageVideoView;
    String videoPath;

    RelativeLayout multipleOptionsLandscapeLayout, answerBlocksLayout;
    TextView onSuccessMessageShowView;
    TextView showHintTextView, questionTextView;
    TextView tapToSelectTextView;
    TextView marqueeMsgTileTextView;
    int totalVideoDuration;
    int currentVideoPosition;
    String advertiserLandingPage;
    int localMaxAttempForResume;
    RelativeLayout rLayout;
    Button replayButton, closeButton, getHintButton;
    Button visitAdvertiserButton;
    Button visitAdvertiserButtonOnClose;
    String randomColorString = array[new Random().nextInt(array.length)];
    String hintReceived = "";
    boolean multipleOptionAnswersEnabled = true;
    boolean inputType = false;


    boolean videoPlaying = false;
    boolean isAsyncVideoProgressRunning = false;
    boolean videoCompletionState = false;
    boolean onCompletionCalled = false;
    boolean portraitConfigStatus = true;
    boolean isOrientationFixed = false;
    boolean playError = false;
    boolean jumbledOptionsEnabled = true;
    boolean isRewardedVideo = false;
    boolean configurableQAState = false;
    int popUpLimitCounter = 0;
    MediaPlayer mediaPlayer = null;
    AdLoader adLoader = null;
    private boolean isAlreadyStarted = false;
    private boolean isVideoReplayed = false;
    private boolean wrongAttemptsAttempted = false;


    private void prepareVideoView() {

        final SharedPreferences sharedPreferences = getApplicationContext().
                getSharedPreferences("ZWE", MODE_PRIVATE);

        watchAndEngageVideoView.setVideoPath(videoPath);
        watchAndEngageVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;

                totalVideoDuration = mp.getDuration();

                // Auto-start only while the video has not completed. After completion a repeated
                // prepare leaves the view paused instead of replaying.
                if (!videoCompletionState) {
                    watchAndEngageVideoView.start();
                }

                if (progressBar != null) {
                    // The timer starts only while isAlreadyStarted is false. This method never
                    // sets it, so that flag alone decides whether a repeated prepare starts
                    // another timer.
                    if (!isAlreadyStarted) {
                        setProgressBarTimer();
                    }
                    // The max is the duration in milliseconds, so progress values are playback
                    // positions in milliseconds.
                    progressBar.setMax(totalVideoDuration);
                    circularProgressBar.setProgress(0);
                }
                Log.d("ZWE_SDK", "mpDuration is " + String.valueOf(totalVideoDuration));
            }
        });

        watchAndEngageVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("ZWE_SDK", "WnE Activity setOnErrorListener: Error Type - " + what + " : Error Code - " + extra);
                // This is set first so that, if completion still runs, it skips the complete
                // callback, the reward and the COMPLETE tracker.
                playError = true;
                int mReturnAdOrientation = 0;
                mReturnAdOrientation = getEngagementOrientation();
                // portraitConfigStatus is cleared only when the engagement orientation is fixed or
                // sensor landscape and the device is currently landscape. It is never set back to
                // true here.
                if (mReturnAdOrientation == SCREEN_ORIENTATION_LANDSCAPE || mReturnAdOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        portraitConfigStatus = false;
                    }
                }

                // Restore the layout before closing: use the portrait config, or lock landscape
                // when the orientation is fixed.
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
                // With wifi, what=1 and extra=-1004 this gives
                // "[{con:wifi},{type:1},{code:-1004}]". The con value stays empty when neither
                // mobile nor wifi is connected.
                String additionalInfo = "[{con:" + networkType + "},{type:" + what + "}," +
                        "{code:" + extra + "}]";
                adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.ERRORS,
                        DemandError.PLAYER_ERROR.setAdditionalInfo(additionalInfo));

                // A failure while resetting flags must not stop onAdClosed and finish from
                // running.
                try {
                    resetAdFlagsBeforeAdSclosed();
                } catch (Exception e) {
                    Log.d("ZWE_SDK", "WnE Activity error in calling  resetAdFlagsBeforeAdSclosed: exp - " + e);
                }

                ZedoWatchAndEngage.onAdClosed();
                finish();

                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the OnCompletionListener is not called for this failure.
                return true;
            }
        });

        watchAndEngageVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onCompletion(MediaPlayer mp) {

                videoPlaying = false;
                videoCompletionState = true;

                try {
                    // The stored value wins over the DefaultManager default. Zero means no answer
                    // attempts are allowed, so the close option is offered as soon as the video
                    // completes.
                    int maxAttemptCounter = sharedPreferences.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                    if (maxAttemptCounter == 0) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // For these boolean rules RelativeLayout only checks for a non-zero value,
                        // so the video view's id acts as TRUE.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, watchAndEngageVideoView.getId());
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, watchAndEngageVideoView.getId());
                        // parseColor reads #AARRGGBB, so CC (204 of 255) gives about 80% opacity.
                        visitAdvertiserButtonOnClose.setBackgroundColor(Color.parseColor("#CC2980b9"));

                        // The visit button appears only when the landing page has at least one
                        // non-blank character.
                        if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                            visitAdvertiserButtonOnClose.setVisibility(View.VISIBLE);
                            visitAdvertiserButtonOnClose.bringToFront();
                        } else {
                            visitAdvertiserButtonOnClose.setVisibility(View.GONE);
                        }

                        // The first completion goes through showCloseButton. Later completions
                        // after a replay show the close button at once.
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

                int mReturnAdOrientation = 0;
                mReturnAdOrientation = getEngagementOrientation();
                if (mReturnAdOrientation == SCREEN_ORIENTATION_LANDSCAPE || mReturnAdOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        portraitConfigStatus = false;
                    }
                }

                // Position and saved position both become the full duration, recording the video
                // as finished.
                currentVideoPosition = totalVideoDuration;

                savePosition(totalVideoDuration);
                circularProgressBar.setMaxAttempCounterReached(false);
                // Keep a frame close to the end on screen while paused
                watchAndEngageVideoView.seekTo(totalVideoDuration - 2000);
                watchAndEngageVideoView.pause();

                replayButton.setEnabled(true);
                setReplayButtonVisibility(View.VISIBLE);
                replayButton.bringToFront();

                Log.d("ZWE_SDK", "portraitConfigStatus = " + portraitConfigStatus);
                Log.d("ZWE_SDK", "jumbledOptionsEnabled = " + jumbledOptionsEnabled);
                Log.d("ZWE_SDK", "popUpLimitCounter = " + popUpLimitCounter);

                // Rewarded videos need no answer, so only the message and the visit button are
                // repositioned, and only in landscape.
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
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise. Each view is detached from its current parent before it is added
                    // below.
                    if (multipleOptionAnswersEnabled && !portraitConfigStatus) {
                        try {
                            RelativeLayout.LayoutParams completeLayoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            completeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, watchAndEngageVideoView.getId());
                            multipleOptionsLandscapeLayout.setPadding(10, 10, 10, 30);
                            // setBackground exists only from API 16, so older devices use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < 16) {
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

                        // Jumbled options take over the whole screen on a white background, with
                        // the question and answer blocks raised above the video.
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
                                if (hintReceived.equalsIgnoreCase(null)) {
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

                            // The attempt limit is refreshed from preferences. If reading fails it
                            // falls back to 3.
                            DefaultManager.maxAttemptCounter = sharedPreferences.getInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);

                        } catch (Exception e) {
                            DefaultManager.maxAttemptCounter = 3;
                            e.printStackTrace();
                        }

                        try {
                            // The close option needs the counter to reach both the configured
                            // limit and 3. With a limit of 2, a counter of 2 shows nothing and a
                            // counter of 3 shows close.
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

                            mReturnAdOrientation = 0;
                            mReturnAdOrientation = getEngagementOrientation();
                            // Only fixed portrait or fixed landscape is re-requested. Sensor
                            // landscape leaves the current request unchanged.
                            if (mReturnAdOrientation == SCREEN_ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                            } else if (mReturnAdOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                            }

                            // After completion the timers are hidden and reset, so they do not
                            // keep counting over the answer screen.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                                setCircularProgressBarVisibility(View.GONE);
                                circularProgressBar.setProgress(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (multipleOptionAnswersEnabled) {
                        Log.d("ZWE_SDK", "multipleOptionAnswersEnabled");
                        rLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        setMultipleOptionVisibility();
                    } else if (inputType) {
                        Log.d("ZWE_SDK", "inputType");
                        rLayout.setBackgroundColor(Color.WHITE);
                        setInputTypeVisibilityStates();
                    }
                }

                // For formats other than jumbled options, close appears once resume attempts reach
                // the limit and at least one wrong answer was given.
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

                // onCompletionCalled makes the complete callback, the reward or QA page, and the
                // COMPLETE tracker fire at most once per activity, even after replays. After a
                // player error they never fire.
                if (!onCompletionCalled) {
                    Log.d("ZWE_SDK", "playError - " + playError);
                    if (!playError) {

                        // Quartile trackers are marked here only when the async progress task is
                        // not already marking them.
                        if (!isAsyncVideoProgressRunning) {
                            markOccurredProgQuartTrackers();
                        }

                        ZedoWatchAndEngage.onVideoComplete();

                        onCompletionCalled = true;
                        // The QA page takes precedence. The mandatory reward callback fires only
                        // when no configurable QA page is shown.
                        if (configurableQAState) {
                            Context mContext = getApplicationContext();
                            showQAPage(mContext);
                        } else if (sharedPreferences.getBoolean("mandatoryRewardCallback", DefaultManager.mandatoryRewardCallback)) {
                            triggerReward(true);
                        }
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.COMPLETE);
                    }
                }

                // The orientation layout is applied after the overlays are built. The close button
                // is raised last so it stays on top.
                try {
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

                // In portrait multiple choice, the background is the image at submitIconPath when
                // that path is non-empty. Otherwise it is the random color picked when the
                // activity was created.
                if ((multipleOptionAnswersEnabled) && portraitConfigStatus) {
                    String submitIconPath = null;
                    submitIconPath = sharedPreferences.getString("submitIconPath", DefaultManager.submitIconPath);
                    if (submitIconPath != null && submitIconPath.length() > 0) {
                        Drawable submit_icon_path = Drawable.createFromPath(submitIconPath);
                        rLayout.setBackground(submit_icon_path);
                    } else {
                        rLayout.setBackgroundColor(Color.parseColor(randomColorString));
                    }
                }

                // With a configurable QA page the success message stays hidden.
                if (configurableQAState) {
                    onSuccessMessageShowView.setVisibility(View.GONE);
                }
            }
        });
    }

}
