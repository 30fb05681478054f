/*
 * Adapts the ZedoWatchAndEngage SDK to MoPub's rewarded-video custom event contract.
 * checkAndInitializeSdk initializes the SDK once, from server extras, with a new
 * ZMoPubAdBehaviorDelegate that forwards SDK events back to MoPub. loadWithSdkInitialized records
 * the activity and requests an ad. Availability checks and display go straight to the SDK. The
 * stored launcher activity is shared with the delegate, which uses it to start a load as soon as
 * initialization succeeds.
 */
package com.garlalin.adapterpool.moPub;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.garlalin.adapterpool.ZAdBehaviorDelegate;
import com.garlalin.adapterpool.ZAdapter;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;

import java.util.Map;

public class ZMoPubPartner extends CustomEventRewardedVideo implements ZAdapter {

    private static final String TAG = "AdapterPool/ZMoPubPartner";
    /**
     * Returned as the network id and used as the id for failures reported from this class. It
     * matches the delegate's adUnitId.
     */
    private static String sPlacementId = "rewardedVideo";

    /**
     * Set during initialization and on every load, and read by showVideo and by the delegate. It
     * is null until one of those runs.
     */
    @Nullable
    private Activity mLauncherActivity;
    /**
     * Created only by a call that actually initializes the SDK, then handed to the SDK, which
     * reports its events through it.
     */
    ZAdBehaviorDelegate zAdBehaviorDelegate = null;

    @Override
    protected boolean hasVideoAvailable() {
        Log.d(TAG, "hasVideoAvailable");
        return ZedoWatchAndEngage.isAdAvailable();
    }

    @Override
    protected void showVideo() {
        Log.d(TAG, "showVideo");
        // Availability is checked again so that a show request with nothing loaded only logs a
        // warning instead of calling showAd.
        if (ZedoWatchAndEngage.isAdAvailable()) {
            ZedoWatchAndEngage.showAd(mLauncherActivity);
        } else {
            Log.w(TAG, "No ads to show");
        }
    }

    @Override
    protected @Nullable
    LifecycleListener getLifecycleListener() {
        Log.d(TAG, "getLifecycleListener");
        // No lifecycle listener is supplied, so this adapter receives no activity lifecycle
        // forwarding.
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String,
            Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        Log.d(TAG, "checkAndInitializeSdk");
        // Locking on the class keeps two adapter instances from both passing the isInitialized
        // check and initializing the SDK twice.
        synchronized (ZMoPubPartner.class) {
            // Check and initialize ZedoWatchAndEngage SDK.
            if (ZedoWatchAndEngage.isInitialized()) {
                // Returning false means this call did no initialization. The existing SDK keeps
                // its original delegate, and this instance's activity is set later by
                // loadWithSdkInitialized.
                return false;
            }

            if (launcherActivity == null && !(launcherActivity instanceof Activity)) {
                Log.d(TAG, "Zedo SDK requires an Activity Context to initialize");
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(ZMoPubPartner.class,
                        sPlacementId,
                        MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return false;
            }

            // The config URL is required. A missing or empty value reports
            // ADAPTER_CONFIGURATION_ERROR to MoPub and returns false.
            String adConfigUrl = serverExtras.get("adConfigUrl");
            Log.d(TAG, "parameter is - " + adConfigUrl);
            if (adConfigUrl == null || TextUtils.isEmpty(adConfigUrl)) {
                Log.d(TAG, "Zedo SDK requires the adConfigUrl in " +
                        "CUSTOM_EVENT_SERVER_PARAMETER_FIELD to initialize");
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(ZMoPubPartner.class,
                        sPlacementId,
                        MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return false;
            }

            // For example, "false" gives false, "TRUE" gives true, and "yes" gives false, since
            // Boolean.valueOf accepts only "true" in any case. A missing or empty value defaults
            // to true.
            String isNativeAppStr = serverExtras.get("isNativeApp");
            Log.d(TAG, "parameter is - " + isNativeAppStr);
            boolean isNativeApp = false;
            if (isNativeAppStr != null && !TextUtils.isEmpty(isNativeAppStr)) {
                isNativeApp = Boolean.valueOf(isNativeAppStr);
            } else {
                isNativeApp = true;
            }

            // Stored before initialize so it is already in place when the delegate's onInitialized
            // callback reads it.
            mLauncherActivity = launcherActivity;
            zAdBehaviorDelegate = new ZMoPubAdBehaviorDelegate(this);
            ZedoWatchAndEngage.initialize(adConfigUrl, zAdBehaviorDelegate, launcherActivity, isNativeApp);
            // True means this call is the one that initialized the SDK.
            return true;
        }
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String,
            Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        Log.d(TAG, "loadWithSdkInitialized");
        // The activity is refreshed on every load, so showVideo uses the most recent one passed
        // in.
        mLauncherActivity = activity;
        if (ZedoWatchAndEngage.isInitialized()) {
            ZedoWatchAndEngage.loadAd(activity);
        } else {
            Log.w(TAG, "Zedo SDK not initialized");
        }
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        Log.d(TAG, "getAdNetworkId");
        // This is the same string as the delegate's adUnitId, so MoPub events from both classes
        // carry one id.
        return sPlacementId;
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "onInvalidate");
    }

    public @Nullable
    Activity getLauncherActivity() {
        return mLauncherActivity;
    }
}
