/*
 * Drives the letter-cube answer screen. After the video completes, the answer shows as one cube
 * per letter while option cubes offer letters to tap. Tapping the right letters in order fills the
 * answer, moves characterPositionCounter to the answer length and rewards, and three wrong taps in
 * a row open a hint dialog. Cubes use the downloaded font, and the cubes of a multi-word answer
 * are placed with gaps where each word starts.
 */
package com.garlalin.watchandengagesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnswerByLettersTest extends SdkTestSupport {

    private WatchAndEngageActivity watched(String answer) {
        // The answer text is put inside ADMETA_WNE_ANSWER unchanged, and the question is
        // URL-encoded.
        WatchAndEngageActivity activity = showLoadedAd(WatchAndEngageActivity.class, TestServer.vast(801, "3",
                "<ADMETA_WNE_QUESTION>Where%3F</ADMETA_WNE_QUESTION><ADMETA_WNE_ANSWER>" + answer + "</ADMETA_WNE_ANSWER>"),
                "/media/ad801.mp4", "video").get();
        // Calling the video view's completion listener stands in for the video ending, and the
        // test waits for onVideoComplete before using the answer cubes.
        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> callbacks.contains("onVideoComplete"));
        return activity;
    }

    /**
     * Returns the first enabled, visible option cube whose text equals the letter ignoring case
     * when matching is true, or differs from it when false, so cube(a, "P", false) gives a wrong
     * letter; the AssertionError fails the test when no such cube exists.
     */
    private Button cube(WatchAndEngageActivity activity, String letter, boolean matching) {
        for (Button cube : activity.optionCubesButton) {
            if (cube.isEnabled() && cube.getVisibility() == View.VISIBLE && cube.getText().toString().equalsIgnoreCase(letter) == matching) {
                return cube;
            }
        }
        throw new AssertionError("no cube for " + letter);
    }

    @Test
    public void tappingTheLettersInOrderFillsTheAnswerAndRewards() {
        WatchAndEngageActivity activity = watched("Paris");
        StringBuilder answerCubes = new StringBuilder();
        for (Button cube : activity.answerCubesButton) {
            answerCubes.append(cube.getText());
        }
        // The answer cubes spell the answer in upper case, one letter each.
        assertEquals("PARIS", answerCubes.toString());

        for (char letter : "PARIS".toCharArray()) {
            cube(activity, String.valueOf(letter), true).performClick();
        }

        // Five correct taps move the counter to 5, the length of PARIS.
        assertEquals(5, activity.characterPositionCounter);
        waitFor(() -> callbacks.contains("onRewarded"));
    }

    @Test
    public void threeWrongTapsInARowOpenTheHintDialog() {
        WatchAndEngageActivity activity = watched("Paris");
        cube(activity, "P", false).performClick();
        cube(activity, "P", false).performClick();
        // Two wrong taps are not yet enough for the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        cube(activity, "P", false).performClick();

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The third wrong tap opens the dialog and shows it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sevenLetterCubesShowInTheConfiguredFont() {
        // Serving the font file lets the SDK download it and store its path under fontFilePath.
        server.put("/icons/font.otf", "otf");
        WatchAndEngageActivity activity = watched("Chicago");
        // this screen is under 4.5 inches
        assertTrue(activity.answerCubesButton[0].getLayoutParams().width > 0);
        String font = app.getSharedPreferences("ZWE", 0).getString("fontFilePath", "");
        // The cube's typeface family name equals the font file's name, which shows the cube uses
        // the downloaded file.
        assertEquals(new File(font).getName(), shadowOf(activity.optionCubesButton[0].getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void wordGapsFallWhereTheWordsStart() {
        // The "+" signs become spaces, giving three words and 11 cubes with indices 0 to 2, 3 to 6
        // and 7 to 10.
        WatchAndEngageActivity activity = watched("New+York+City");
        int[] leftMargins = new int[activity.answerCubesButton.length];
        for (int i = 0; i < leftMargins.length; i++) {
            leftMargins[i] = ((RelativeLayout.LayoutParams) activity.answerCubesButton[i].getLayoutParams()).leftMargin;
        }
        // N E W | Y O R K | C I T Y
        assertTrue(leftMargins[3] > leftMargins[2] && leftMargins[7] > leftMargins[6]);
        // The second cube of NEW and the second cube of CITY share a left margin.
        assertEquals(leftMargins[1], leftMargins[8]);
    }
}
