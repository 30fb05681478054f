/*
 * Checks SDK initialization. A good config reports onInitialized, marks the SDK initialized,
 * stores the ad tag URL and fetches the icon and font files, while an empty URL, a config lacking
 * adParams and an unreachable server give no initialization.
 */
package com.garlalin.watchandengagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlalin.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest extends SdkTestSupport {

    @Test
    public void initializeLoadsTheConfigAndStartsTheService() {
        // Serving both files lets the asset downloads started by initialization succeed, and the
        // test waits for both requests below.
        server.put("/icons/close.png", "png").put("/icons/font.otf", "otf");

        initialize("/fns.vast/ad.xml", 5);

        assertTrue(callbacks.contains("onInitialized"));
        assertTrue(ZedoWatchAndEngage.isInitialized());
        // The stored tag URL is the ad path with the query "?n=1&c=2&z=" appended.
        assertEquals(server.url("/fns.vast/ad.xml?n=1&c=2&z="), DefaultManager.tagURL);
        // The assets are fetched in the background, so their requests are polled for instead of
        // asserted at once.
        waitFor(() -> server.received("/icons/close.png") && server.received("/icons/font.otf"));
    }

    @Test
    public void anEmptyUrlIsRefusedAndAnUnreachableConfigFailsInitialisation() {
        ZedoWatchAndEngage.initialize("", delegate, publisher);
        waitFor(() -> true);
        // An empty URL must produce no callback at all, not even onInitializationFailed.
        assertTrue(callbacks.isEmpty());

        // a config without its adParams
        server.put("/config.json", "{\"sdkVersion\":\"3.8.5.3\",\"isWEEnabled\":true}");
        // This config lacks adParams, and the next line expects that to fail initialization.
        ZedoWatchAndEngage.initialize(server.url("/config.json"), delegate, publisher);
        waitFor(() -> callbacks.contains("onInitializationFailed"));
        callbacks.clear();

        // The URL is taken before stopping, so it names a port that no longer answers.
        String unreachable = server.url("/config.json");
        server.stop();
        ZedoWatchAndEngage.initialize(unreachable, delegate, publisher);
        waitFor(() -> callbacks.contains("onInitializationFailed"));

        // Neither failed attempt may leave the SDK initialized.
        assertFalse(ZedoWatchAndEngage.isInitialized());
    }
}
