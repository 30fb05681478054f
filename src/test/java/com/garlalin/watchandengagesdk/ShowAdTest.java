/*
 * Checks availability and showing. A loaded ad is reported available and its eid=29 event is
 * recorded at load time, unless trackShowAd moves that record to showAd. showAd after a load opens
 * WatchAndEngageActivity without any callback, while showAd before a load reports NO_AD and starts
 * a load, and showAd at the daily cap refuses and opens nothing.
 */
package com.garlalin.watchandengagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;
import com.garlalin.watchandengagesdk.activity.WatchAndEngageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowAdTest extends SdkTestSupport {

    private void showAd() {
        // Clearing first leaves only this call's callbacks for the assertions.
        callbacks.clear();
        ZedoWatchAndEngage.showAd(publisher);
        deliverServiceIntents();
    }

    @Test
    public void isAdAvailableTellsTheLoadedStateAndRecordsTheOpportunity() {
        server.put("/fns.vast/ad.xml", TestServer.vast(401, "3", "<ADMETA_WNE_QUESTION>Q</ADMETA_WNE_QUESTION>")).put("/media/ad401.mp4", "v");
        initialize("/fns.vast/ad.xml", 5);
        // Before any load nothing is available, even though initialization succeeded.
        assertFalse(ZedoWatchAndEngage.isAdAvailable());

        loadAd();

        assertTrue(ZedoWatchAndEngage.isAdAvailable());
        // The eid=29 record is written by the load itself, since showAd is not called in this
        // test.
        waitFor(() -> occurred("eid=29;"));
    }

    @Test
    public void showAdAfterALoadOpensTheAdScreen() {
        server.put("/fns.vast/ad.xml", TestServer.vast(402, "3", "<ADMETA_WNE_QUESTION>Q</ADMETA_WNE_QUESTION>")).put("/media/ad402.mp4", "v");
        initialize("/fns.vast/ad.xml", 1);
        loadAd();

        showAd();

        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent targets the ad screen activity.
        assertEquals(WatchAndEngageActivity.class.getName(), started.getComponent().getClassName());
        // Opening the screen sends no callback by itself.
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void withTrackShowAdTheOpportunityIsRecordedByShowAd() {
        trackShowAd = true;
        server.put("/fns.vast/ad.xml", TestServer.vast(404, "3", "<ADMETA_WNE_QUESTION>Q</ADMETA_WNE_QUESTION>")).put("/media/ad404.mp4", "v");
        initialize("/fns.vast/ad.xml", 5);
        loadAd();

        assertTrue(ZedoWatchAndEngage.isAdAvailable());
        waitFor(() -> true);
        // With trackShowAd set, loading alone must not record eid=29.
        assertFalse(occurred("eid=29;"));
        showAd();
        waitFor(() -> occurred("eid=29;"));
    }

    @Test
    public void showAdRefusals() {
        server.put("/fns.vast/ad.xml", TestServer.vast(403, "3", "<ADMETA_WNE_QUESTION>Q</ADMETA_WNE_QUESTION>")).put("/media/ad403.mp4", "v");
        initialize("/fns.vast/ad.xml", 1);

        // before any load: a load is started, NO_AD and SHOW_BEFORE_LOAD_AD are reported
        showAd();
        // Only the first two entries are checked, because the load that showAd starts adds
        // onAdOpportunityExists and onAdLoaded later.
        assertEquals(Arrays.asList("onError", "onError(NO_AD)"), callbacks.subList(0, 2));
        // The refused show is recorded as an occurred event carrying SHOW_BEFORE_LOAD_AD.
        waitFor(() -> occurred("SHOW_BEFORE_LOAD_AD") && callbacks.contains("onAdLoaded"));

        // the day's cap (1) already reached by an earlier show
        DefaultManager.adWatchCounter = 1;
        showAd();
        assertEquals(Arrays.asList("onError", "onError(DEVICE_CAP_ACHIEVED)"), callbacks);
        // At the cap no activity is started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
