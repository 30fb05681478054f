/*
 * Plays the mediation SDK's side against the adapter. AdapterFactory builds the mopub partner, and
 * checkAndInitializeSdk is called first without a config URL, then with one, then again. The
 * adapter's reports are read from the static event list of MoPubRewardedVideoManager. The test
 * sits in com.mopub.mobileads so it can call the protected adapter methods declared in that
 * package.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;
import com.garlalin.adapterpool.ZAdapterPartner;
import com.garlalin.adapterpool.moPub.AdapterFactory;
import com.garlalin.adapterpool.moPub.ZMoPubPartner;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Plays the mediation SDK's part with the adapter it loads. */
@RunWith(RobolectricTestRunner.class)
public class ZMoPubPartnerTest extends SdkTestSupport {

    @Test
    public void theAdapterInitialisesTheSdkAndLoadsAnAd() throws Exception {
        // The list is static and outlives a single test, so it is emptied first.
        MoPubRewardedVideoManager.events.clear();
        server.put("/config.json", config("/fns.vast/ad.xml", 5))
                .put("/fns.vast/ad.xml", TestServer.vast(301, "3", "<ADMETA_WNE_QUESTION>Q</ADMETA_WNE_QUESTION>"))
                .put("/media/ad301.mp4", "video");
        CustomEventRewardedVideo partner = (CustomEventRewardedVideo) AdapterFactory.getAdapter(new ZAdapterPartner("mopub"));
        assertTrue(partner instanceof ZMoPubPartner);
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("isNativeApp", "false");

        // Without adConfigUrl the call returns false and reports ADAPTER_CONFIGURATION_ERROR.
        assertFalse(partner.checkAndInitializeSdk(publisher, new HashMap<>(), serverExtras));
        assertTrue(MoPubRewardedVideoManager.events.contains("onRewardedVideoLoadFailure ZMoPubPartner rewardedVideo ADAPTER_CONFIGURATION_ERROR"));

        serverExtras.put("adConfigUrl", server.url("/config.json"));
        assertTrue(partner.checkAndInitializeSdk(publisher, new HashMap<>(), serverExtras));
        waitFor(ZedoWatchAndEngage::isInitialized);
        // Robolectric records started services without running them; the test waits until at least
        // two have been started.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null && shadowOf(app).getAllStartedServices().size() >= 2);
        // Once the SDK is initialised, a second call returns false.
        assertFalse(partner.checkAndInitializeSdk(publisher, new HashMap<>(), serverExtras));

        deliverServiceIntents();
        waitFor(() -> MoPubRewardedVideoManager.events.contains("onRewardedVideoLoadSuccess ZMoPubPartner rewardedVideo"));
        // isNativeApp set to false must show up in the ad request as the encoded int%3ANon-Native
        // parameter.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/fns.vast/ad.xml") && r.contains("int%3ANon-Native")));
        waitFor(partner::hasVideoAvailable);
    }
}
