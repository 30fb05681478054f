/*
 * Base implementation of the ad callbacks in which each implemented callback, including both
 * onError overloads, only writes an info line under the "ZWE_SDK" tag and does nothing else. A
 * subclass overrides just the events it needs and inherits logging for the rest.
 */
package com.garlalin.watchandengagesdk.listener;

import android.util.Log;

import com.garlalin.watchandengagesdk.errors.PubError;

public abstract class AdBehaviorDelegate implements AdBehavior {

    @Override
    public void onAdLoaded() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onAdLoaded callback");
    }

    @Override
    public void onAdOpened() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onAdOpened callback");
    }

    @Override
    public void onVideoStarted() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onVideoStarted callback");
    }

    @Override
    public void onAdClicked() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onAdClicked callback");
    }

    @Override
    public void onAdLeftApplication() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onAdLeftApplication callback");
    }

    @Override
    public void onRewarded() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onRewarded callback");
    }

    @Override
    public void onAdClosed() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onAdClosed callback");
    }

    @Override
    public void onError() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onError callback");
    }

    /**
     * The PubError argument is not read here, so a subclass must override this overload to see the
     * error details; overriding the no-argument onError does not cover it.
     */
    @Override
    public void onError(PubError pubError) {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onError(PubError) callback");
    }

    @Override
    public void onInitialized() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onInitialized callback");
    }

    @Override
    public void onInitializationFailed() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onInitializationFailed callback");
    }

    @Override
    public void onAdOpportunityExists() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onAdOpportunityExists callback");
    }

    @Override
    public void onVideoComplete() {
        Log.i("ZWE_SDK", "AdBehaviorDelegate - onVideoComplete callback");
    }
}
