/*
 * Tests the public load path against the test server. A plain inline ad is fetched, parsed, stored
 * and has its media downloaded, and a wrapper is followed to its inner ad with the server's
 * cookie. Load failures reach the delegate as callbacks and as stored error trackers: an empty
 * wrapper, a second concurrent load, missing media, no Wi-Fi and a reached daily cap. The
 * callbacks list holds callback names in arrival order, and each error shows as a plain onError
 * followed by onError with its code.
 */
package com.garlalin.watchandengagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;
import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.SQLHelper;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.parse.listener.VastDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadAdTest extends SdkTestSupport {

    /**
     * The second of the two options is marked correct, and the question is URL-encoded.
     */
    private static final String OPTIONS = "<ADMETA_WNE_QUESTION>Capital+of+France%3F</ADMETA_WNE_QUESTION><ADMETA_WNE_ANSWER>"
            + "<ADMETA_WNE_ANSWER_OP_1 correct=\"false\">Rome</ADMETA_WNE_ANSWER_OP_1><ADMETA_WNE_ANSWER_OP_2 correct=\"true\">Paris</ADMETA_WNE_ANSWER_OP_2>"
            + "</ADMETA_WNE_ANSWER>";

    private AdLoader loader() {
        // Built from the tag URL that initialize stored, so it reads the ad the SDK loaded for
        // that tag.
        return AdLoader.getInstance(DefaultManager.tagURL, app, new VastDelegate());
    }

    @Test
    public void loadAdFetchesParsesStoresAndDownloadsTheAd() {
        // the media file's bitrate is optional
        server.put("/fns.vast/ad.xml", TestServer.vast(101, "3", OPTIONS).replace(" bitrate=\"300\"", "")).put("/media/ad101.mp4", "video");
        initialize("/fns.vast/ad.xml", 5);

        loadAd();

        // Only these two callbacks, in this order, may arrive for a successful load.
        assertEquals(Arrays.asList("onAdOpportunityExists", "onAdLoaded"), callbacks);
        assertTrue(new File(loader().getMediaPath()).isFile());
        assertEquals("Capital of France?", loader().getFormatPropValue(FormatAttribute.QUESTION));
        assertEquals("Paris", loader().getFormatPropValue(FormatAttribute.SECOND_OPTION));
        // The option state is read back as the text "true" taken from the correct attribute of
        // OP_2.
        assertEquals("true", loader().getFormatPropValue(FormatAttribute.OPTION_TWO_STATE));
        // The template has a single start Tracking element, so exactly one START tracker is
        // stored.
        assertEquals(1, loader().getTrackers(Tracker.START).size());
        String request = server.requests.stream().filter(r -> r.startsWith("/fns.vast/ad.xml")).findFirst().get();
        // The ad request must carry the ct, ap and dv parameters the SDK appends to the tag URL,
        // and the request is the failure message.
        assertTrue(request, request.contains("&ct=") && request.contains("&ap=") && request.contains("&dv="));

        // checking for a stored ad leaves the shared database open for its other users
        SQLiteDatabase db = SQLHelper.getInstance(app).getWritableDatabase();
        SQLHelper.getInstance(app).isNewEntry(101, 0);
        assertTrue(db.isOpen());
    }

    @Test
    public void aWrapperIsFollowedToTheWrappedAdWithTheServersCookie() {
        server.put("/fns.vast/wrapper.xml", TestServer.wrapper(201, "/fns.vast/inner.xml"))
                .put("/fns.vast/inner.xml", TestServer.vast(999, "3", OPTIONS)).put("/media/ad999.mp4", "video");
        initialize("/fns.vast/wrapper.xml", 5);

        loadAd();

        assertTrue(callbacks.toString(), callbacks.contains("onAdLoaded"));
        assertEquals("Paris", loader().getFormatPropValue(FormatAttribute.SECOND_OPTION));
        // indexOf needs an exact match, and the inner URL is requested without a query, so the
        // plain path matches.
        int inner = server.requests.indexOf("/fns.vast/inner.xml");
        // The cookie sent with the inner request includes uid=u1, which the server set on the
        // wrapper's response.
        assertTrue(server.cookies.get(inner).contains("uid=u1"));
    }

    @Test
    public void loadErrorsReachTheDelegate() throws Exception {
        server.put("/fns.vast/wrapper.xml", TestServer.wrapper(202, "/fns.vast/empty.xml"))
                .put("/fns.vast/empty.xml", "<VAST version=\"2.0\"></VAST>");
        initialize("/fns.vast/wrapper.xml", 1);

        // a wrapper with no ad behind it, and a second load while it runs
        callbacks.clear();
        ZedoWatchAndEngage.loadAd(publisher);
        // The second call arrives while the first load is still running.
        ZedoWatchAndEngage.loadAd(publisher);
        deliverServiceIntents();
        waitFor(() -> callbacks.contains("onError(NO_AD)"));
        // The concurrent-load error comes first because the first load reports NO_AD only after it
        // has followed the wrapper to the empty VAST.
        assertEquals(Arrays.asList("onError", "onError(CONCURRENT_LOAD_AD)", "onError", "onError(NO_AD)"), callbacks);
        // The wrapper's error tracker is recorded with NO_WRAPPER_AD in its stored URL.
        waitFor(() -> SQLHelper.getInstance(app).fetchOccurredEvents().stream().anyMatch(u -> u.contains("ad=202;e=wrapper-error") && u.contains("NO_WRAPPER_AD")));

        // a wrapped ad whose media is missing: the wrapper's and the wrapped ad's error trackers,
        // stored under one ad id, are each recorded with their own URL
        server.put("/fns.vast/wrapper.xml", TestServer.wrapper(203, "/fns.vast/inner.xml"))
                .put("/fns.vast/inner.xml", TestServer.vast(998, "3", OPTIONS));
        loadAd();
        // onAdOpportunityExists arrives before the error, so the ad was parsed and the media
        // download then failed.
        assertEquals(Arrays.asList("onAdOpportunityExists", "onError", "onError(NO_AD)"), callbacks);
        // Ad 203 is the wrapper and ad 998 the inline ad, and both error trackers must be
        // recorded.
        waitFor(() -> occurred("ad=203;e=wrapper-error") && occurred("ad=998;e=error"));

        // no network
        setWifi(false);
        loadAd();
        assertEquals(Arrays.asList("onError", "onError(NO_NETWORK)"), callbacks);
        setWifi(true);

        // the day's count at the config's DeviceCap (1)
        DefaultManager.adWatchCounter = 1;
        app.getSharedPreferences("ZWE", 0).edit().putInt("adWatchCounter", 1).commit();
        loadAd();
        assertEquals(Arrays.asList("onError", "onError(DEVICE_CAP_ACHIEVED)"), callbacks);
        // After the refusal no ad is reported as available.
        assertFalse(ZedoWatchAndEngage.isAdAvailable());
    }
}
