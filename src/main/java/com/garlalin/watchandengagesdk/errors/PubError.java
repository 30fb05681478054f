package com.garlalin.watchandengagesdk.errors;

/**
 * Errors reported to the publisher through AdBehavior.onError(PubError).
 */
public enum PubError {
    SDK_SERVICE_ERROR,
    NO_NETWORK,
    CONCURRENT_LOAD_AD,
    DEVICE_CAP_ACHIEVED,
    NO_SDK_LIFECYCLE_SUPPORT,
    NO_AD,
    SDK_ERROR,
    PLAYER_ERROR
}
