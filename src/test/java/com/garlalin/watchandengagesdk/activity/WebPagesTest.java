/*
 * Robolectric tests that drive WatchAndEngageActivity through what follows the video: the
 * configurable QA page, a player error, and the answer buttons that lead to the end card and the
 * visit-advertiser button. Each test builds a VAST reply with TestServer.vast and opens it with
 * the inherited showLoadedAd. It then fires the video view's completion or error listener through
 * its Robolectric shadow, as the player would. Page events are played by calling the JavaScript
 * bridge objects directly with callPage, and results are polled with waitFor from the inherited
 * callbacks list and server log.
 */
package com.garlalin.watchandengagesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends SdkTestSupport {

    private static final String QUESTION = "<ADMETA_WNE_QUESTION>Which+city%3F</ADMETA_WNE_QUESTION>";

    /** Calls a method of the object the activity injected into the page, as the page's script does. */
    private static void callPage(WebView page, String object, String method, Object... args) throws Exception {
        // Robolectric keeps the objects passed to addJavascriptInterface by name, so this is the
        // same bridge the page's script would reach.
        Object bridge = shadowOf(page).getJavascriptInterface(object);
        // Only methods declared on the bridge's own class are searched, and the match is by name
        // and argument count, not by types: onCloseCallback with no arguments matches a
        // zero-parameter method, and the first overload with the right count wins.
        for (Method candidate : bridge.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                // Needed when the bridge class is not public, such as an anonymous or nested
                // class, where invoke would otherwise throw IllegalAccessException.
                candidate.setAccessible(true);
                // An exception thrown by the callback comes out wrapped in
                // InvocationTargetException and fails the test.
                candidate.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError(method + " with " + args.length + " arguments is not on " + object);
    }

    /**
     * The replaceAll below uses a greedy .* that does not match line breaks, so it removes the
     * custom tracking events block only when its opening and closing tags sit on the same line;
     * the QA page must still receive the rewind tracker afterwards.
     */
    @Test
    public void theQaPageClicksRewardsAndCloses() throws Exception {
        // an ad without custom tracking events
        ActivityController<WatchAndEngageActivity> screen = showLoadedAd(WatchAndEngageActivity.class,
                TestServer.vast(1001, "3", QUESTION + "<ADMETA_WNE_QA_URL>{base}/pages/qa.html</ADMETA_WNE_QA_URL>")
                        .replaceAll("<ZCustomTrackingEvents>.*</ZCustomTrackingEvents>", ""),
                "/media/ad1001.mp4", "video");
        WatchAndEngageActivity activity = screen.get();
        // A null player is passed, so the activity's completion listener must work without one; it
        // is what loads the QA page named in the VAST tag.
        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(null);
        WebView page = activity.configurableQAPageWebView;
        assertEquals(server.url("/pages/qa.html"), shadowOf(page).getLastLoadedUrl());

        // Robolectric loads no real page, so the finished-page event is sent by hand; it makes the
        // activity load its glue script through loadUrl, so the last loaded URL is now that script
        // rather than the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, server.url("/pages/qa.html"));
        String script = shadowOf(page).getLastLoadedUrl();
        // The script is also the failure message, so a mismatch prints what was injected; the
        // expected text ties the page's onAdClicked to the bridge's onAdClickedCallback.
        assertTrue(script, script.contains("onAdClicked = function(message) { javascript_ConfigQA_obj.onAdClickedCallback(message) }"));
        // the page's data still carries the rewind tracker
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("e%3Drewind"));

        // Click, correct answer, then close, in the order a viewer would act; the close comes
        // last, since after it the activity is expected to be finishing.
        callPage(page, "javascript_ConfigQA_obj", "onAdClickedCallback", "clicked");
        callPage(page, "javascript_ConfigQA_obj", "onCorrectAnswerCallback", "Paris");
        callPage(page, "javascript_ConfigQA_obj", "onCloseCallback");
        // containsAll checks presence only, not the order in which the three callbacks arrived.
        waitFor(() -> callbacks.containsAll(java.util.Arrays.asList("onAdClicked", "onRewarded", "onAdClosed")));
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aPlayerErrorBeforeTheQaPageClosesTheScreenCleanly() {
        ActivityController<WatchAndEngageActivity> screen = showLoadedAd(WatchAndEngageActivity.class,
                TestServer.vast(1003, "3", QUESTION + "<ADMETA_WNE_QA_URL>{base}/pages/qa.html</ADMETA_WNE_QA_URL>"),
                "/media/ad1003.mp4", "video");

        // what 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN and extra -1004 is MEDIA_ERROR_IO; the error
        // is fired before any completion, while the QA page is still unopened.
        shadowOf(screen.get().watchAndEngageVideoView).getOnErrorListener().onError(null, 1, -1004);
        // Both the error and the close must be reported; their order is not checked.
        waitFor(() -> callbacks.contains("onError(PLAYER_ERROR)") && callbacks.contains("onAdClosed"));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void theEndCardAndVisitAdvertiser() throws Exception {
        WatchAndEngageActivity activity = showLoadedAd(WatchAndEngageActivity.class, TestServer.vast(1002, "3", QUESTION
                        + "<ADMETA_WNE_ANSWER><ADMETA_WNE_ANSWER_OP_1 correct=\"true\">Paris</ADMETA_WNE_ANSWER_OP_1>"
                        + "<ADMETA_WNE_ANSWER_OP_2 correct=\"false\">Rome</ADMETA_WNE_ANSWER_OP_2></ADMETA_WNE_ANSWER>"
                        + "<ADMETA_WNE_ENDCARD_URL>{base}/pages/endcard.html</ADMETA_WNE_ENDCARD_URL>"),
                "/media/ad1002.mp4", "video").get();
        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(null);
        // The first option is the one marked correct, Paris; answering it opens the end card.
        activity.firstOptionButton.performClick();
        WebView page = activity.configurableEndCardWebView;
        // Only the prefix is compared, because the activity appends a query string to the end card
        // URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url("/pages/endcard.html?")));

        // The end card registers its bridge under javascript_obj, not under the QA page's
        // javascript_ConfigQA_obj.
        callPage(page, "javascript_obj", "onAdClickedCallback", "clicked");
        waitFor(() -> callbacks.contains("onAdClicked"));

        // onAdClicked is already in the list from the end card, so the list is cleared to let the
        // next wait see only what the button causes.
        callbacks.clear();
        activity.visitAdvertiserButton.performClick();
        // Robolectric records the started intent instead of opening a browser, so its data is the
        // URL the button opened.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url("/landing.html"), browser.getDataString());
        // The click is reported twice: to the app as onAdClicked and onAdLeftApplication, and to
        // the server as a tracker request carrying this ad's id, 1002.
        waitFor(() -> callbacks.contains("onAdClicked") && callbacks.contains("onAdLeftApplication")
                && occurred("/log/c.gif?ad=1002"));
    }
}
