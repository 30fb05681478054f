/*
 * Follows one video ad through its life cycle on the ad screen. Opening reports onAdOpened and
 * onVideoStarted and records the start tracker, and playback saves its position to preferences.
 * Pausing the screen reports onAdLeftApplication and records pause, and resuming seeks back to the
 * saved position. Completion records complete, the quartile trackers and a vc pixel, and the close
 * button then finishes the activity with onAdClosed.
 */
package com.garlalin.watchandengagesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest extends SdkTestSupport {

    private int savedPosition() {
        // Reads the saved pause position in milliseconds, or 0 when none has been stored.
        return app.getSharedPreferences("com.garlalin.preference.progressBar", 0).getInt("pausePosition", 0);
    }

    @Test
    public void theVideoPlaysPausesResumesCompletesAndCloses() throws Exception {
        ActivityController<WatchAndEngageActivity> screen = showLoadedAd(WatchAndEngageActivity.class,
                TestServer.vast(601, "3", ""), "/media/ad601.mp4", "video");
        WatchAndEngageActivity activity = screen.get();
        waitFor(() -> callbacks.containsAll(Arrays.asList("onAdOpened", "onVideoStarted")));
        assertTrue(occurred("ad=601;e=start"));

        // the device prepares the video and plays it to 4 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.videoPath), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(activity.videoPath);
        player.prepare();
        // Handing this player to the view's prepared listener lets the activity track its
        // position.
        shadowOf(activity.watchAndEngageVideoView).getOnPreparedListener().onPrepared(player);
        player.start();
        player.seekTo(4000);
        // Seeking to 4000 ms must show up in the saved position once the activity has stored it.
        waitFor(() -> savedPosition() >= 4000);

        screen.pause();
        // Pausing the screen counts as leaving the application.
        assertTrue(callbacks.contains("onAdLeftApplication"));
        int paused = savedPosition();
        screen.resume();
        // On resume the video is positioned back at the saved position.
        assertEquals(paused, activity.watchAndEngageVideoView.getCurrentPosition());
        waitFor(() -> occurred("ad=601;e=pause") && occurred("ad=601;e=resume"));

        shadowOf(activity.watchAndEngageVideoView).getOnCompletionListener().onCompletion(player);
        // The vc pixel is requested without an ad id, so it is matched by path prefix rather than
        // through occurred.
        waitFor(() -> callbacks.contains("onVideoComplete") && occurred("ad=601;e=complete") && server.received("/log/p.gif?e=vc")
                && occurred("ad=601;e=firstQuartile") && occurred("ad=601;e=midpoint"));

        // Close is shown only after completion, so the test waits for it before tapping.
        waitFor(() -> activity.closeButton.getVisibility() == View.VISIBLE);
        activity.closeButton.performClick();
        waitFor(() -> callbacks.contains("onAdClosed"));
        assertTrue(activity.isFinishing());
    }
}
