package com.garlalin.watchandengagesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.RequiresApi;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.utils.CircularProgressBar;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchAndEngageActivity extends Activity {

    private static Void[] Void;
    boolean videoPlaying = false, endCardState = false, videoCompletionState = false, onCompletionCalled = false,
            onCorrectAnswerCalled = false, portraitConfigStatus = true, playError = false, playerError = false, jumbledOptionsEnabled = true;
    VideoView watchAndEngageVideoView;
    WebView configurableEndCardWebView;
    WebView configurableQAPageWebView;
    private int lastSavedValue;
    int currentVideoPosition, totalVideoDuration;
    int localMaxAttempForResume;
    int popUpLimitCounter = 0;
    Button closeButton, firstOptionButton, secondOptionButton, thirdOptionButton, fourthOptionButton,
            visitAdvertiserButtonOnClose;
    RelativeLayout multipleOptionsButtonsRelativeLayout, rLayout;

    TextView questionTextView;
    boolean configurableQAState = false;

    String visitAdvertiserText, advertiserLandingPage;

    MediaPlayer mediaPlayer = null;
    AdLoader adLoader = null;

    TextView marqueeMsgTileTextView;
    private ProgressBar progressBar;
    private CircularProgressBar circularProgressBar;


    private int position = 0;
    private boolean wrongAttemptsAttempted = false;

    private JavaScriptInterface wneConfigQAJavaScriptInterface = null;

    private class AsyncVideoProgress extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            isAsyncVideoProgressRunning = true;
            if (watchAndEngageVideoView != null && !onCompletionCalled && !playError) {
                // Keeps marking progress trackers for as long as the video plays
                do {
                    markOccurredProgQuartTrackers();
                } while (videoPlaying);
            }
            isAsyncVideoProgressRunning = false;
            return null;
        }
    }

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


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showQAPage(Context context) {
        String qaPageURL = adLoader.getFormatPropValue(FormatAttribute.WNE_QA_URL);
        Log.d("ZWE_SDK", "qaPageURL :- " + qaPageURL);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSONObject = null;
        if (qaPageURL != null) {
            dataJSONObject = getQAPageParamsDataObject(jsonObject);
            jsonObject = getClicktrackersObject(dataJSONObject);
            jsonObject = getZTrackingEventsObject(jsonObject);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            Context ctx = null;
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

                configurableQAPageWebView.addJavascriptInterface(wneConfigQAJavaScriptInterface, "javascript_ConfigQA_obj");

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
                        String[] mCookie = cookie.toString().split(";");
                        for (String string : mCookie) {
                            cookieManager.setCookie(".adserver.example",string);
                            Log.d("ZWE_SDK","cookie is :-" + string);
                        }

                        configurableQAPageWebView.loadUrl("javascript: window.qAndA."+ "onAttempt" +" = function() { javascript_ConfigQA_obj."+ "onAnswerAttemptCallback" +"() };"
                        +"window.qAndA."+ "onAchieved" +" = function(correctAnswer) { javascript_ConfigQA_obj."+"onCorrectAnswerCallback" +"(correctAnswer) };"
                        +"window.qAndA."+"onClose"+" = function( ) { javascript_ConfigQA_obj."+"onCloseCallback"+"() };"
                        +"window.qAndA."+"onAdClicked"+" = function() { javascript_ConfigQA_obj."+"onAdClickedCallback" +"() };");


                        Log.d("ZWE_SDK", "data Object for configurable Q&A page " + String.valueOf(finalData));
                        configurableQAPageWebView.evaluateJavascript("javascript: window.qAndA.setConstants(" + finalData + ")", null);
                    }


                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (qaPageURL != null) {
                configurableQAState = true;
                configurableQAPageWebView.loadUrl(qaPageURL);
            }

            rLayout.addView(configurableQAPageWebView, layoutParams2);

            configurableQAPageWebView.bringToFront();

        }
    }

    private JSONObject getClicktrackersObject(JSONObject jsonObject) {

        JSONObject innerJsonObject = new JSONObject();
        if (jsonObject == null) {
            jsonObject = innerJsonObject;
        }
        if (jsonObject != null) {
            try {
                List<String> mediafileUrlList = adLoader.getTrackers(Tracker.CLICK_TRACKING);

                for (int i = 0; i < mediafileUrlList.size(); i++) {
                    if (mediafileUrlList.get(i) != null && mediafileUrlList.get(i).trim().length() > 0) {
                        jsonObject.put("tu" + i, URLEncoder.encode(mediafileUrlList.get(i).trim()));
                        Log.d("ZWE_SDK", "CLICK_TRACKING[" + i + "] - " + mediafileUrlList.get(i).trim());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;


    }

    private JSONObject getZTrackingEventsObject(JSONObject jsonObject) {
        Context ctx = this.getApplicationContext();
        SharedPreferences fetchPrefs = ctx.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
        String zCustomTrackingEventsJSONString = fetchPrefs.getString("ZCustomTrackingEvents", "");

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

            List<String> mediafileUrlList = adLoader.getTrackers(Tracker.REWIND);

            for (int i = 0; i < mediafileUrlList.size(); i++) {
                if (mediafileUrlList.get(i) != null && mediafileUrlList.get(i).trim().length() > 0) {
                    jsonObject.put("te" + counter, URLEncoder.encode(mediafileUrlList.get(i).trim()));
                    Log.d("ZWE_SDK", " counter value " + counter);
                    Log.d("ZWE_SDK", "REWIND[" + i + "] - " + mediafileUrlList.get(i).trim());
                    counter++;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ZWE_SDK", "data Object to be sent to qa Page is  " + jsonObject);
        return jsonObject;
    }


    private JSONObject getQAPageParamsDataObject(JSONObject jsonObject) {
        Context ctx = getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences("ZWE", Context.MODE_PRIVATE);
        SharedPreferences fetchPrefs = ctx.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
        String pubJsonString = prefs.getString("pubJSON", "");
        JSONObject pubJSONObject1 = new JSONObject();
        if (jsonObject == null) {
            jsonObject = pubJSONObject1;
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

    @Override
    protected void onPause() {
        super.onPause();
        videoPlaying = false;
        if (!playError) {
            try {
                watchAndEngageVideoView.pause();
                if (videoCompletionState == false) {
                    if (!onCompletionCalled) {
                        adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.PAUSE);
                        ZedoWatchAndEngage.onAdLeftApplication();
                    }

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
                        mediaPlayer.release();
                        mediaPlayer.reset();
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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onResume() {
        super.onResume();
        goImmersive();
        if (!playError) {
            try {
                if (configurableQAState && configurableQAPageWebView != null && videoCompletionState == true) {
                    configurableQAPageWebView.bringToFront();
                    if ((closeButton.getVisibility() == View.VISIBLE)) {
                        closeButton.bringToFront();
                    }
                } else {
                    if (getSavedPosition() > 2 || playerError) {
                        if (videoCompletionState && !onCorrectAnswerCalled) {
                            watchAndEngageVideoView.seekTo(totalVideoDuration - 2000);
                        } else {
                            watchAndEngageVideoView.seekTo(getSavedPosition());
                        }
                        watchAndEngageVideoView.start();
                        videoPlaying = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new AsyncVideoProgress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Void);
                        } else {
                            new AsyncVideoProgress().execute();
                        }
                        goImmersive();
                        watchAndEngageVideoView.bringToFront();
                        marqueeMsgTileTextView.bringToFront();
                        progressBar.bringToFront();
                        setProgressBarTimer();
                        circularProgressBar.bringToFront();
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
                        if (videoCompletionState == false) {
                            if(circularProgressBar.isMaxAttempCounterReached()) {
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

        if (endCardState) {
            configurableEndCardWebView.bringToFront();
            closeButton.bringToFront();
        }
    }
}
