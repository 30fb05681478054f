package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import java.util.ArrayList;

public class WatchAndEngageActivity extends Activity {
    String advertiserLandingPage;
    Button[] answerCubesButton;
    private CircularProgressBar circularProgressBar;
    Button closeButton;
    private int lastSavedValue;
    int localMaxAttempForResume;
    TextView marqueeMsgTileTextView;
    RelativeLayout optionBlocksLayout;
    Button[] optionCubesButton;
    private ProgressBar progressBar;
    private Runnable progressRunnable;
    Button replayButton;
    SharedPreferences sharedPreferencesForProgress;
    int totalVideoDuration;
    Button visitAdvertiserButtonOnClose;
    VideoView watchAndEngageVideoView;
    String cubeAnswer = "";
    boolean isRewarded = false;
    boolean onCompletionCalled = false;
    int baseFont = 0;
    int blockLength = 0;
    int characterPositionCounter = 0;
    int charactersTobeShownIndex = 2;
    MediaPlayer mediaPlayer = null;
    ArrayList<String> mySpacesInWordsList = new ArrayList<>();
    private Handler progressHandler = new Handler();
    private int position = 0;
    private boolean isAlreadyStarted = false;
    private boolean wrongAttemptsAttempted = false;

    /**
     * True only when all eight keys, the icon and error icon for each of four options, hold a
     * non-empty path. Stops at the first empty one, and any exception also counts as not
     * downloaded.
     */
    private boolean checkIsMultipleOptionsButtonsAvailable() {
        boolean imagesAlreadyDownloaded = true;
        try {
            SharedPreferences SDKPreferences = getApplicationContext().getSharedPreferences("ZWE", MODE_PRIVATE);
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
                String imageLocalPath = SDKPreferences.getString(optionImageURLKeys[i], "");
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
     * Acts only once the count reaches DefaultManager.maxAttemptCounter, and stores the count in
     * localMaxAttempForResume. The visit button appears only for a non-blank landing page.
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
            // While the video still plays with the circular bar enabled and the close button
            // hidden, the circular bar switches to its max-attempt state instead of revealing the
            // close button.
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
            // Raised last so the close button stays above the visit button when they overlap.
            closeButton.bringToFront();
            visitAdvertiserButtonOnClose.setLayoutParams(visitAdvertiserButonLayout);
        }
    }

    private void changeProgressBarColor(int color) {
        // mutate() gives this bar its own drawable state, so the color filter does not tint other
        // views that load the same drawable.
        Drawable mDrawableProgress = progressBar.getProgressDrawable().mutate();
        mDrawableProgress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(mDrawableProgress);
    }

    //CircularProgressBar
    private int calculatePercentage(int duration, int cp) {
        int percentage = 0;
        if (duration > 0) {
            percentage = (cp * 100) / duration;
        }
        return percentage;
    }

    private void setCircularProgressBarVisibility(int visibility) {
        if(circularProgressBar != null) {
            circularProgressBar.setVisibility(visibility);
        }
    }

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

        // Final size in pixels: 41.7 dp at density 2.0 gives 83. At density 1.0 a large screen
        // gives 41, which becomes 60. Any other size under 83, such as 40 at density 1.0, is
        // raised to 83.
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

        // Thicker progress ring and text stroke only on screens of 4.5" or more when the bar is
        // wider than 83 px; otherwise 5 and 2.
        if(getScreenSizeInInches() >= 4.5) {
            circularProgressBar.setPadding(20, 15, 15, 15);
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

    private void setProgressBarTimer() {
        try {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if(watchAndEngageVideoView.isPlaying()) {
                        position = mediaPlayer.getCurrentPosition();
                        // Keeps the saved position from going backwards: if the player reports an
                        // earlier position than the highest seen, the highest is written again
                        // instead, so the progress display never moves back.
                        if(position >= lastSavedValue) {
                            lastSavedValue = position;
                            savePosition(position);
                        } else {
                            savePosition(lastSavedValue);
                        }
                    }

                    if(watchAndEngageVideoView.isPlaying() || watchAndEngageVideoView.isFocused()) {
                        if(replayButton.getVisibility() == View.VISIBLE) {
                            circularProgressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            marqueeMsgTileTextView.setVisibility(View.GONE);
                            return;
                        }
                        // Reschedules itself every 100 ms only while the video plays or keeps
                        // focus and the replay button is hidden; the early return above and the
                        // else branch both end the loop.
                        progressHandler.postDelayed(this, 100L);
                        // A saved position of zero is treated as nothing played yet, so the bars
                        // and countdown keep their previous state.
                        if (getSavedPosition() != 0) {
                            progressBar.setProgress(getSavedPosition());
                            // Remaining whole seconds, truncated: 30000 ms total and 12500 ms
                            // played give (30000 - 12500) / 1000 = 17.
                            int remainingVideoTime = (totalVideoDuration - getSavedPosition()) / 1000;
                            circularProgressBar.setDrawTextValue(remainingVideoTime);
                            int datCount = calculatePercentage(totalVideoDuration, getSavedPosition());
                            circularProgressBar.setProgress(datCount);
                            // messageTimer is in seconds; with a value of 5 the marquee hides once
                            // 5000 ms have been saved.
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

    private void savePosition(int position) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferencesForProgress.edit();
        sharedPreferencesEditor.putInt("pausePosition", position);
        sharedPreferencesEditor.commit();
        sharedPreferencesEditor.apply();
    }

    /**
     * Falls back to the in-memory position only while "pausePosition" has never been written.
     */
    private int getSavedPosition() {
        if (sharedPreferencesForProgress.contains("pausePosition")) {
            return sharedPreferencesForProgress.getInt("pausePosition", 0);
        } else {
            return this.position;
        }
    }

    /**
     * Rewards at most once per activity instance, and only after playback completion has been
     * recorded. The stored "mandatoryRewardCallback" overrides the DefaultManager default. When it
     * is false, the reward needs isRewardCompleted.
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
     * Schedules the close button only when the argument is 0. The delay comes from
     * DefaultManager.closeButtonAfter in seconds, so 3 gives 3000 ms.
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
     * Appends the index of each space as a string, so "AB CD" adds "2". The list is never cleared
     * here, so repeated calls add duplicates.
     */
    private void findWhereAreSpacesInString(String answer) {
        String tmp;

        for (int i = 0; i < answer.length(); i++) {
            tmp = Character.toString(answer.charAt(i));
            if (tmp.equalsIgnoreCase(" ")) {
                mySpacesInWordsList.add(String.valueOf(i));
            }
        }
    }


    /**
     * Styles the first length answer cubes; length must not exceed answerCubesButton.length.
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

    private double getDensityScale() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double scaleDensity = dm.density;
        return scaleDensity;
    }

    // Pythagorean theorem
    private double getScreenSizeInInches() {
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

        // Example: xdpi 400, ydpi 420 and densityDpi 480 give an effective dpi of 410 + 35 = 445.
        // A 1080x1920 screen then gives sqrt(2.427² + 4.315²) ≈ 4.95 inches.
        double screenInches = Math.sqrt(x + y); // Pythagorean theorem

        Log.i("ZWE_SDK", "Screen Size in Inches: " + String.valueOf(screenInches));

        return screenInches;
    }


    /**
     * Answers longer than 8 leave out the first charactersTobeShownIndex characters from the
     * shuffled pool. A length of 12 with index 2 gives 10 cubes. The number of cubes comes from
     * length while the letters come from cubeAnswer, so the two must agree. Requires API 17 for
     * View.generateViewId().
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

        // Tiers by cube count: more than 10, 9 to 10, or up to 8. Smaller screens use larger font
        // reductions.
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
            optionCubesButton[i].setTag(i);
            optionCubesButton[i].setTextSize(quesFontSize);
            optionCubesButton[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            RelativeLayout.LayoutParams obuttonParamsnew = new RelativeLayout.LayoutParams(cubeWidth, cubeHeight);

            // Cubes 1 to 7 chain to the right of the previous cube in the first row. Cubes 8 to 15
            // form a second row, each below the cube eight places earlier and right of its left
            // neighbour. Cubes 0, 8 and any above 15 get no horizontal rule.
            if (i != 0 && i <= 7) {
                obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[i - 1].getId());
            }
            else {

                if (i == 8) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[0].getId());
                }
                if (i == 9) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[1].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[8].getId());
                }
                if (i == 10) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[2].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[9].getId());
                }
                if (i == 11) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[3].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[10].getId());
                }
                if (i == 12) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[4].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[11].getId());
                }
                if (i == 13) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[5].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[12].getId());
                }
                if (i == 14) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[6].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[13].getId());
                }
                if (i == 15) {
                    obuttonParamsnew.addRule(RelativeLayout.BELOW, optionCubesButton[7].getId());
                    obuttonParamsnew.addRule(RelativeLayout.RIGHT_OF, optionCubesButton[14].getId());
                }
            }

            obuttonParamsnew.setMargins(5, 5, 5, 5);
            optionCubesButton[i].setPadding(5, 5, 5, 5);

            String fontPathOption = getApplicationContext().getSharedPreferences("ZWE", MODE_PRIVATE)
                    .getString("fontFilePath", DefaultManager.fontFilePath);

            Typeface typeface;
            if (fontPathOption != null && fontPathOption.trim().length() > 0) {
                typeface = Typeface.createFromFile(fontPathOption);
            } else {
                typeface = Typeface.DEFAULT;
            }
            typeface = Typeface.DEFAULT_BOLD;

            optionCubesButton[i].setTypeface(typeface);

            optionCubesButton[i].setTextColor(Color.parseColor("#FFFFFF"));
            optionCubesButton[i].setBackground(setCustomBackground("#2980b9", 10, 4, "#000000"));
            // str must hold at least blockLength characters, or charAt throws.
            optionCubesButton[i].setText(Character.toString(str.charAt(i)));
            optionCubesButton[i].setVisibility(View.VISIBLE);

            optionBlocksLayout.addView(optionCubesButton[i], obuttonParamsnew);
        }
    }

}
