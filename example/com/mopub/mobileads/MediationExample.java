/*
 * Drives the MoPub rewarded-video adapter under Robolectric. The adapter comes from
 * AdapterFactory, is initialised and loaded with server extras, and then shows its video.
 * AndroidHost.runUntil turns the looper between the steps. Each wait ends when
 * MoPubRewardedVideoManager.events holds a matching entry or its seconds run out.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.garlalin.adapterpool.ZAdapterPartner;
import com.garlalin.adapterpool.moPub.AdapterFactory;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Does with the adapter what the mediation SDK does with a rewarded-video custom event. What
 * reaches MoPubRewardedVideoManager is printed by the stand-in in stubs/mopub.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    @Test
    public void run() throws Exception {
        AndroidHost android = new AndroidHost();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast throws ClassCastException if the "mopub" partner yields anything other than a
        // CustomEventRewardedVideo.
        CustomEventRewardedVideo customEvent = (CustomEventRewardedVideo) AdapterFactory.getAdapter(new ZAdapterPartner("mopub"));
        Map<String, String> serverExtras = new HashMap<>();
        // Setting the configUrl system property points the example at another config server
        // without changing code.
        serverExtras.put("adConfigUrl", System.getProperty("configUrl", "http://127.0.0.1:8089/config/options.json"));
        serverExtras.put("isNativeApp", "false");

        System.out.println("MoPub: checkAndInitializeSdk = " + customEvent.checkAndInitializeSdk(activity, new HashMap<>(), serverExtras));
        customEvent.loadWithSdkInitialized(activity, new HashMap<>(), serverExtras);
        // runUntil returns quietly on timeout, so a load that never arrives shows only in the
        // printed output.
        android.runUntil(() -> MoPubRewardedVideoManager.events.stream().anyMatch(e -> e.startsWith("onRewardedVideoLoad")), 60);

        System.out.println("MoPub: hasVideoAvailable = " + customEvent.hasVideoAvailable());
        customEvent.showVideo();
        android.runUntil(() -> MoPubRewardedVideoManager.events.stream().anyMatch(e -> e.startsWith("onRewardedVideoStarted")), 30);
    }
}
