package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.watchandengagesdk.DefaultManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchAndEngageActivity extends Activity {

    private static final String TAG = "ZWE_SDK";

    // Static activity to be used to perform action on main UI from Webview Handler
    private static Activity webViewHandlerActivity = null;

    // Landing page of the advertiser, passed on to the end card
    String advertiserLandingPage;

    // Parent Relative Layout
    RelativeLayout answerBlocksLayout = null;

    // Button array which is placed to show Answer in form of cubes
    Button answerCubesButton[];

    // Config QA Webview
    WebView configurableQAPageWebView = null;

    // Answer text passed on to the end card
    String correctAnswerText;

    // Question text passed on to the end card
    String questionText;

    // Button text passed on to the end card
    String visitAdvertiserText;

    // Answer text shown in the cubes
    String cubeAnswer = "";

    // Flag to determine, is user answered correctly
    boolean isCorrectAnswer = false;

    // Whether an end card URL is present
    boolean endCardState = false;

    // To Track of onCorrectAnswer() method is called or not;
    boolean onCorrectAnswerCalled = false;

    // To check, is Configurable QA URL is loading, or Configurable QA is successfully loaded or not
    boolean configurableQAState = false;

    // Base font size for the cube texts
    int baseFont = 0;

    // Source of format properties and trackers
    AdLoader adLoader = null;

    // Cube indexes at which a new word starts
    ArrayList<String> mySpacesInWordsList = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addAnswerCubes(final int cubesLength) {
        // Cube size shrinks as the answer grows, e.g. density 2.0, a 5 inch screen and 9 cubes
        // give 60 x 60 px cubes with text at baseFont - 4.
        answerCubesButton = new Button[cubesLength];
        int answerTextSize = 0;
        int cubeWidth = 0, cubeHeight = 0;
        Log.i(TAG, "Cubes Length is - " + String.valueOf(cubesLength));
        // Large screens use 25, 30 or 35 dp cubes for more than 10, 9 to 10 and up to 8 cubes;
        // small screens use 25, 30 or 40 dp for more than 10, 8 to 10 and up to 6 cubes.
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
            } else if (cubesLength >= 8 && cubesLength <= 10) {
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

            // The first cube has no RIGHT_OF rule and sits at the layout's start; every other cube
            // is chained to the previous cube's generated id, so ids must be set before this
            // point.
            if (i != 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, answerCubesButton[i - 1].getId());
            }

            // Small screens get half the top and bottom margin; the 50 px word gap stays the same
            // on both.
            if (getScreenSizeInInches() >= 4.5) {
                try {
                    // mySpacesInWordsList holds cube indexes as strings and is read in order, one
                    // entry per match, so it must be ascending or later word starts never match; a
                    // word start gets a 50 px left gap instead of 2.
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
            answerCubesButton[i].setBackground(setCustomBackground("#FFFFFF", 10, 3, "#000000"));

            // cubeAnswer must have at least cubesLength characters, otherwise charAt throws
            // StringIndexOutOfBoundsException for the later cubes.
            answerCubesButton[i].setText(Character.toString(cubeAnswer.charAt(i)));
            answerCubesButton[i].setVisibility(View.VISIBLE);
            // Read on every cube; when the key is absent the DefaultManager font path is used
            // instead.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("ZWE", MODE_PRIVATE);
            String fontPath = prefs.getString("fontFilePath", DefaultManager.fontFilePath);
            final Typeface customTypeFace;
            if (fontPath != null && fontPath.trim().length() > 0) {
                customTypeFace = Typeface.createFromFile(fontPath);
            } else {
                customTypeFace = Typeface.DEFAULT;
            }
            Typeface customBoldTypeFace = Typeface.DEFAULT_BOLD;
            answerCubesButton[i].setTypeface(customBoldTypeFace);
            answerBlocksLayout.addView(answerCubesButton[i], layoutParams);
        }
    }

    private void goImmersive() {
        // The immersive sticky flag exists only from API 19, so older devices keep their system
        // bars.
        if (Build.VERSION.SDK_INT >= 19) {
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
     * Swaps each position with a random position in the whole array; the result keeps the same
     * characters and length, and an empty input returns an empty string.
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
     * Both colour strings must be accepted by Color.parseColor or it throws
     * IllegalArgumentException; radius and stroke width are in pixels.
     */
    private Drawable setCustomBackground(String myBackgroundColor, int cornerRadius, int strokeWidth, String strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(myBackgroundColor));
        gd.setCornerRadius(cornerRadius);
        gd.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return gd;
    }


    @RequiresApi(api = 19)
    private void correctAnswer(final String disposition) {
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
                // isQueryExisted decides whether the next parameter is joined with "&" or "?"; it
                // becomes true once any parameter is added.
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
                    // Example: a base of "card" with button text "Go" and question "Why?" becomes
                    // "card?bt=Go&qt=Why%3F".
                    endCardURL = endCardURL + "bt=" + URLEncoder.encode(buttonText);
                    Log.d("ZWE_SDK", "visitAdvertiserText endCardURL - " + endCardURL);
                }
                Log.d("ZWE_SDK", "questionText - " + questionText);
                if (questionText != null && questionText.trim().length() > 0) {

                    if (isQueryExisted) {
                        endCardURL = endCardURL + "&";
                    } else {
                        endCardURL = endCardURL + "?";
                    }
                    isQueryExisted = true;
                    endCardURL = endCardURL + "qt=" + URLEncoder.encode(questionText);

                    Log.d("ZWE_SDK", "correctAnswer - " + disposition);
                    if (disposition != null && disposition.trim().length() > 0) {
                        // ca is only added after qt, so the query already exists and "&" is always
                        // correct here.
                        endCardURL = endCardURL + "&";

                        endCardURL = endCardURL + "ca=" + URLEncoder.encode(disposition);
                    }
                }

                Log.d("ZWE_SDK", "advertiserLandingPage - " + advertiserLandingPage);

                // Collect the query params for the end card
                final JSONObject endCardQueryMap = new JSONObject();

                // The map checks only for null, so blank values still go in, unlike the URL which
                // needs non-blank text; ca prefers correctAnswerText and falls back to
                // disposition.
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
                        } else if (disposition != null) {
                            endCardQueryMap.put("ca", URLEncoder.encode(disposition));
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

                if (advertiserLandingPage != null && advertiserLandingPage.trim().length() > 0) {
                    if (isQueryExisted) {
                        endCardURL = endCardURL + "&";
                    } else {
                        endCardURL = endCardURL + "?";
                    }

                    endCardURL = endCardURL + "lp=" + URLEncoder.encode(advertiserLandingPage);

                    // Click trackers are only collected when a landing page is present; keys use
                    // the list index, so skipped blank trackers leave gaps such as tu0, tu2.
                    List<String> clickTrackers = adLoader.getTrackers(Tracker.CLICK_TRACKING);
                    for (int index = 0; index < clickTrackers.size(); index++) {
                        if (clickTrackers.get(index) != null && clickTrackers.get(index).trim().length() > 0) {
                            endCardQueryMap.put("tu" + index, URLEncoder.encode(clickTrackers.get(index).trim()));
                            Log.d("ZWE_SDK", "CLICK_TRACKING[" + index + "] - " + clickTrackers.get(index).trim());
                        }
                    }

                    // Appended only with a landing page, after lp, so "&" is always correct; each
                    // call gives a different value.
                    endCardURL = endCardURL + "&z=" + Math.random();
                }

                final String finalEndCardURL;

                finalEndCardURL = endCardURL;

                try {
                    // When a configurable QA page is loaded, the switch is posted to
                    // webViewHandlerActivity; if that activity is null, neither the end card is
                    // shown nor the QA page hidden.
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
                        // Without a configurable QA page, the end card is shown on the calling
                        // thread.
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
                // With a null webViewHandlerActivity the QA page stays visible and no success view
                // is shown.
                if (webViewHandlerActivity != null) {
                    webViewHandlerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (configurableQAPageWebView != null) {
                                configurableQAPageWebView.setVisibility(View.GONE);
                            }
                            showSuccessView(disposition);
                        }
                    });
                }
            } else {
                showSuccessView(disposition);
            }
        }
    }

}
