/*
 * Relays callbacks from the ZedoWatchAndEngage SDK to MoPub's rewarded-video manager, so MoPub
 * sees start, click, completion, close, load success and failure events for the partner adapter
 * that created this delegate. Each forwarded event is keyed by the partner's runtime class and a
 * fixed ad unit id, which is the same string the partner returns as its network id. The delegate
 * keeps its partner to reach the stored launcher activity. After the SDK reports a successful
 * initialization, the delegate starts an ad load itself.
 */
package com.garlalin.adapterpool.moPub;

import android.util.Log;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.garlalin.adapterpool.ZAdBehaviorDelegate;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;

public class ZMoPubAdBehaviorDelegate extends ZAdBehaviorDelegate {

    private static final String TAG = "AdapterPool/ZMoPubAdBehaviorDelegate";
    /**
     * Holds the same string the partner returns from getAdNetworkId, so every event forwarded here
     * carries the id the partner reported.
     */
    private static String adUnitId = "rewardedVideo";

    /**
     * Set once by the constructor and dereferenced by every forwarding method, so a null partner
     * would throw NullPointerException on the first forwarded event.
     */
    ZMoPubPartner mZMoPubPartner = null;
    boolean isRewarded = false;

    public ZMoPubAdBehaviorDelegate(ZMoPubPartner partner) {
        mZMoPubPartner = partner;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i(TAG, "onAdLoaded callback");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.i(TAG, "onAdOpened callback");
    }

    @Override
    public void onVideoStarted() {
        super.onVideoStarted();
        Log.i(TAG, "onVideoStarted callback");
        // partner.getClass() is the runtime class of the adapter instance, and it is used as the
        // MoPub key in every call here.
        MoPubRewardedVideoManager.onRewardedVideoStarted(mZMoPubPartner.getClass(), adUnitId);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Log.i(TAG, "onAdClicked callback");
        MoPubRewardedVideoManager.onRewardedVideoClicked(mZMoPubPartner.getClass(), adUnitId);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.i(TAG, "onAdLeftApplication callback");
    }

    @Override
    public void onRewarded() {
        super.onRewarded();
        Log.i(TAG, "onRewarded callback");
        isRewarded = true;
        // Completion is reported to MoPub only from this reward callback, because onVideoComplete
        // below forwards nothing.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(
                mZMoPubPartner.getClass(),
                adUnitId,
                isRewarded ? MoPubReward.success("", -123) : MoPubReward.failure());
    }

    @Override
    public void onVideoComplete() {
        super.onVideoComplete();

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.i(TAG, "onAdClosed callback");
        MoPubRewardedVideoManager.onRewardedVideoClosed(mZMoPubPartner.getClass(), adUnitId);
    }

    @Override
    public void onError() {
        super.onError();
        Log.i(TAG, "onError callback");
        // Any SDK error is reported to MoPub as a load failure with VIDEO_DOWNLOAD_ERROR, whatever
        // stage it came from.
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(mZMoPubPartner.getClass(),
                adUnitId,
                MoPubErrorCode.VIDEO_DOWNLOAD_ERROR);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        Log.i(TAG, "onInitialized callback");
        // The partner stores its activity before it calls initialize. If the activity is null, no
        // load is started here.
        if (mZMoPubPartner.getLauncherActivity() != null) {
            Log.d(TAG, "Loading Ad");
            ZedoWatchAndEngage.loadAd(mZMoPubPartner.getLauncherActivity());
        }
    }

    @Override
    public void onInitializationFailed() {
        super.onInitializationFailed();
        Log.i(TAG, "onInitializationFailed callback");
        // Initialization failure uses the same ADAPTER_CONFIGURATION_ERROR code that the partner
        // reports for missing setup values.
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(mZMoPubPartner.getClass(),
                adUnitId,
                MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }

    @Override
    public void onAdOpportunityExists() {
        super.onAdOpportunityExists();
        Log.i(TAG, "onAdOpportunityExists callback");
        Log.d(TAG, "Calling MoPubRewardedVideoManager.onRewardedVideoLoadSuccess");
        // An existing ad opportunity is what this adapter reports to MoPub as a successful load.
        // The partner's hasVideoAvailable later asks the SDK directly.
        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(mZMoPubPartner.getClass(), adUnitId);
    }
}
