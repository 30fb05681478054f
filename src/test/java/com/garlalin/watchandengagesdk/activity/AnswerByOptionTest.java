/*
 * Drives the multiple-choice answer screen, with three options of which the third is correct. A
 * wrong option disables its button and records an ansattempt tracker naming the chosen text, and
 * replay restarts the video and records rewind. The right option rewards only once and, when an
 * end card URL is given, loads it with a query added. Two wrong choices out of three reach the
 * attempt limit and show close and visit-advertiser.
 */
package com.garlalin.watchandengagesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerByOptionTest extends SdkTestSupport {

    /**
     * Only OP_3 (Paris) is correct, so the first two buttons are wrong answers.
     */
    private static final String OPTIONS = "<ADMETA_WNE_QUESTION>Capital+of+France%3F</ADMETA_WNE_QUESTION><ADMETA_WNE_ANSWER>"
            + "<ADMETA_WNE_ANSWER_OP_1 correct=\"false\">Rome</ADMETA_WNE_ANSWER_OP_1><ADMETA_WNE_ANSWER_OP_2 correct=\"false\">Oslo</ADMETA_WNE_ANSWER_OP_2>"
            + "<ADMETA_WNE_ANSWER_OP_3 correct=\"true\">Paris</ADMETA_WNE_ANSWER_OP_3></ADMETA_WNE_ANSWER>";

    private WatchAndEngageActivity watched(String endCard) {
        // The end card element is appended to the options, and an empty string gives an ad with no
        // end card.
        WatchAndEngageActivity activity = showLoadedAd(WatchAndEngageActivity.class, TestServer.vast(701, "3", OPTIONS + endCard),
                "/media/ad701.mp4", "video").get();
        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> callbacks.contains("onVideoComplete"));
        return activity;
    }

    @Test
    public void theRightOptionShowsTheEndCardAndRewardsOnce() {
        // put turns {base} into this server's address, so the end card is served by the test
        // server.
        WatchAndEngageActivity activity = watched("<ADMETA_WNE_ENDCARD_URL>{base}/pages/endcard.html</ADMETA_WNE_ENDCARD_URL>");
        assertEquals("Paris", activity.thirdOptionButton.getText().toString());

        activity.replayButton.performClick();
        assertTrue(activity.watchAndEngageVideoView.isPlaying());
        // Completing the replayed video again brings the option buttons back for answering.
        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(null);

        activity.firstOptionButton.performClick();
        assertFalse(activity.firstOptionButton.isEnabled());
        // The chosen option's text ends the ai parameter of the attempt URL, and rewind is
        // recorded because of the replay.
        waitFor(() -> occurred("ad=701;e=ansattempt;z=1;ai=%7C%7C%7C%7CRome") && occurred("ad=701;e=rewind"));

        activity.thirdOptionButton.performClick();
        activity.thirdOptionButton.performClick();
        waitFor(() -> callbacks.contains("onRewarded"));
        // Tapping the right option twice still gives a single onRewarded.
        assertEquals(1, callbacks.stream().filter("onRewarded"::equals).count());
        assertNotNull(activity.configurableEndCardWebView);
        // The end card loads the given URL with a query appended.
        assertTrue(shadowOf(activity.configurableEndCardWebView).getLastLoadedUrl().startsWith(server.url("/pages/endcard.html?")));
    }

    @Test
    public void theAttemptLimitShowsCloseAndVisitAdvertiser() {
        WatchAndEngageActivity activity = watched("");

        activity.firstOptionButton.performClick();
        // After one wrong choice the visit-advertiser button stays hidden.
        assertEquals(View.GONE, activity.visitAdvertiserButtonOnClose.getVisibility());
        activity.secondOptionButton.performClick();

        // The second wrong choice reaches the limit, and close and visit-advertiser both appear.
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.visitAdvertiserButtonOnClose.getVisibility());
    }
}
