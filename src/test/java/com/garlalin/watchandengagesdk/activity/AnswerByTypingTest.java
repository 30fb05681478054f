/*
 * Drives the typed-answer screen for an answer too long for letter cubes, shown as a text field.
 * The charCountToVerify attribute changes what counts as right: with 3 "tower" passes and "Txwer"
 * fails, with 99 the whole answer must match in any case, and with 0 any text that is not blank
 * passes. Two wrong submissions reach the attempt limit and show close and visit-advertiser.
 */
package com.garlalin.watchandengagesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerByTypingTest extends SdkTestSupport {

    /** An ad whose answer is too long for letter cubes, checked with the given charCountToVerify. */
    private WatchAndEngageActivity watched(int charCountToVerify) {
        // The answer "Eiffel+Tower+in+Paris" decodes to four words, 21 characters with spaces.
        WatchAndEngageActivity activity = showLoadedAd(WatchAndEngageActivity.class, TestServer.vast(901, "3",
                "<ADMETA_WNE_QUESTION>Which+tower%3F</ADMETA_WNE_QUESTION><ADMETA_WNE_ANSWER charCountToVerify=\"" + charCountToVerify
                        + "\">Eiffel+Tower+in+Paris</ADMETA_WNE_ANSWER>"), "/media/ad901.mp4", "video").get();
        // Completing the video brings up the answer field.
        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> callbacks.contains("onVideoComplete"));
        return activity;
    }

    /**
     * Returns whether onRewarded has arrived at any time, and the list is not cleared, so once
     * true it stays true; this is why each test submits its wrong answers before its right one.
     */
    private boolean submit(WatchAndEngageActivity activity, String typed) {
        activity.answerFieldEditText.setText(typed);
        activity.submitAnswerButton.performClick();
        waitFor(() -> true);
        return callbacks.contains("onRewarded");
    }

    @Test
    public void aTypedAnswerIsCheckedAndRewarded() {
        WatchAndEngageActivity activity = watched(3);
        assertEquals(View.VISIBLE, activity.answerFieldEditText.getVisibility());

        // "Txwer" is rejected and still recorded as an answer attempt.
        assertFalse(submit(activity, "Txwer"));
        waitFor(() -> occurred("e=ansattempt"));
        assertTrue(submit(activity, "tower"));
    }

    @Test
    public void charCountToVerify99NeedsTheExactAnswerInAnyCase() {
        WatchAndEngageActivity activity = watched(99);
        // One letter short and one letter wrong both fail, and the full answer in upper case
        // passes.
        assertFalse(submit(activity, "Eiffel Tower in Pari"));
        assertFalse(submit(activity, "Eiffel Tower in Parix"));
        assertTrue(submit(activity, "EIFFEL TOWER IN PARIS"));
    }

    @Test
    public void charCountToVerify0TakesAnyText() {
        WatchAndEngageActivity activity = watched(0);
        // Text made only of spaces is not accepted, even though any other text is.
        assertFalse(submit(activity, "   "));
        assertTrue(submit(activity, "anything"));
    }

    @Test
    public void theAttemptLimitShowsClose() {
        WatchAndEngageActivity activity = watched(99);
        submit(activity, "one");
        // One wrong submission leaves close hidden.
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        submit(activity, "two");
        // The second wrong submission reaches the limit, so close and visit-advertiser both show.
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.visitAdvertiserButtonOnClose.getVisibility());
    }
}
