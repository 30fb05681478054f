// Stand-in for the MoPub mediation SDK (not served by any registry): only what the adapter uses.
package com.mopub.mobileads;

import android.util.Log;

import com.mopub.common.MoPubReward;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives an adapter's rewarded-video events. Each is logged and kept in order in events.
 */
public final class MoPubRewardedVideoManager {

    /**
     * Not in the real MoPub class, whose event methods forward to the app's rewarded-video
     * listener; here each event only becomes a string, logged and appended in arrival order, which
     * tests read and clear.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static void received(String event) {
        events.add(event);
        Log.i("MoPubRewardedVideoManager", event);
        System.out.println("MoPubRewardedVideoManager: " + event);
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String adUnitId) {
        received("onRewardedVideoLoadSuccess " + customEventClass.getSimpleName() + " " + adUnitId);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String adUnitId,
            MoPubErrorCode errorCode) {
        received("onRewardedVideoLoadFailure " + customEventClass.getSimpleName() + " " + adUnitId + " " + errorCode);
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass, String adUnitId) {
        received("onRewardedVideoStarted " + customEventClass.getSimpleName() + " " + adUnitId);
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass, String adUnitId) {
        received("onRewardedVideoClicked " + customEventClass.getSimpleName() + " " + adUnitId);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String adUnitId) {
        received("onRewardedVideoClosed " + customEventClass.getSimpleName() + " " + adUnitId);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String adUnitId,
            MoPubReward reward) {
        received("onRewardedVideoCompleted " + customEventClass.getSimpleName() + " " + adUnitId + " " + reward);
    }
}
