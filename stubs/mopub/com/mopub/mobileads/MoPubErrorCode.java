// Stand-in for the MoPub mediation SDK (not served by any registry): only what the adapter uses.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    VIDEO_DOWNLOAD_ERROR,
    ADAPTER_CONFIGURATION_ERROR
}
