/*
 * Lifecycle callbacks for the publisher's app: the initialisation result, load, open, video start
 * and completion, click, reward, close and errors.
 */
package com.garlalin.watchandengagesdk.listener;

import com.garlalin.watchandengagesdk.errors.PubError;

/**
 * Callbacks the SDK delivers to the publisher's app.
 */
public interface AdBehavior {

    void onAdLoaded();

    void onAdOpened();

    void onVideoStarted();

    void onAdClicked();

    void onAdLeftApplication();

    void onRewarded();

    void onAdClosed();

    void onError();

    /**
     * Implementers must handle both onError overloads. SdkTestSupport's delegate records this one
     * as onError(NAME).
     */
    void onError(PubError pubError);

    void onInitialized();

    void onInitializationFailed();

    void onAdOpportunityExists();

    void onVideoComplete();
}
