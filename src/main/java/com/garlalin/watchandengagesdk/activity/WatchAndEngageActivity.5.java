package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;
import java.util.Random;
import org.json.JSONObject;

/**
 * <h1>Watch And Engage - Zedo</h1>
 * The WatchAndEngageActivity class has code implementation for Watch And Engage interactive video ads.
 */

public class WatchAndEngageActivity extends Activity {
    //region Initializers
    Button replayButton, visitAdvertiserButton, visitAdvertiserButtonOnClose, submitAnswerButton;
    Button firstOptionButton, secondOptionButton, thirdOptionButton, fourthOptionButton;
    Button continueToGameButton, getHintButton;
    TextView questionTextView, onSuccessMessageShowView;
    TextView hintTextView, marqueeMsgTileTextView;
    EditText answerFieldEditText;
    VideoView watchAndEngageVideoView;
    Button closeButton;
    WebView configurableEndCardWebView;
    RelativeLayout multipleOptionsLandscapeLayout, optionBlocksLayout, answerBlocksLayout, rLayout,fifteenLetterLayOut;
    private ProgressBar progressBar;
    private CircularProgressBar circularProgressBar;
    String advertiserLandingPage;
    String randomColorString = array[new Random().nextInt(array.length)];
    boolean multipleOptionAnswersEnabled = true, inputType = false,answerHintStatus = false;
    boolean portraitConfigStatus = true;
    boolean isFifteenLetterLayOutConfig = false;
    boolean jumbledOptionsEnabled=true,noCorrectanswers=false;
    AdLoader adLoader = null;
    TextView tapToSelectTextView,showHintTextView;
    private JavaScriptInterface wneJavaScriptInterface = null;

    //endregion

    //region Onsuccess & Replay & Endcard methods

    /**
     * This method set ups view for correct/wrong answer. This method has Congratulation text & button for continuing the gamming experience.
     *
     * @param correctAnswer the correct answer, or null when there is none
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showSuccessView(String correctAnswer) {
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


        if (jumbledOptionsEnabled) {
            goImmersive();
            //      Set respective view visibilities
            setJumbledOptionsInvisibility();
            onSuccessMessageShowView.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                if (!portraitConfigStatus) {
                    Log.d("ZWE_SDK","isCorrectAnswerUnvailable  = "+noCorrectanswers);
                    Log.d("ZWE_SDK","correct answer is = "+correctAnswer);

                    RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    relativeParams1.setMargins(20, 50, 20, 0);

                    onSuccessMessageShowView.setLayoutParams(relativeParams1);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                if(isFifteenLetterLayOutConfig){
                    fifteenLetterLayOut.setVisibility(View.GONE);
                }

            }
        }

        if (inputType) {
            Log.d("ZWE_SDK","Inside input type else  ");
            rLayout.setBackgroundColor(Color.parseColor(randomColorString));
//      Set respective view visibilities
            setInputTypeInVisibilityStates();
            goImmersive();
            onSuccessMessageShowView.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
            configurableEndCardWebView.addJavascriptInterface(wneJavaScriptInterface, "javascript_obj");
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

                    for (String cookie : cookies.toString().split(";")) {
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
        configurableEndCardWebView.loadUrl(endCardUrl);
        rLayout.addView(configurableEndCardWebView, relativeParamsEndCard);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.bringToFront();

    }

    /***
     * Sets the visibilities of the old views to invisible for Input type.
     */
    private void setInputTypeInVisibilityStates() {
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

}
