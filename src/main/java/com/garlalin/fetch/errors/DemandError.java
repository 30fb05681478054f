/*
 * Error codes for the error trackers. Each constant carries a fixed numeric code and a mutable
 * info string.
 */
package com.garlalin.fetch.errors;

/**
 * Errors reported on the error trackers, with a code and optional additional information.
 */
public enum DemandError {
	AD_REQUEST_ERROR(100),
	WRAPPER_ERROR(300),
	WRAPPER_TIMEOUT(301),
	NO_WRAPPER_AD(303),
	NO_MEDIA(401),
	MEDIA_TIMEOUT(402),
	MEDIA_NOT_SUPPORTED(403),
	PLAYER_ERROR(405),
	SDK_ERROR(900),
	MEDIA_NOT_READY(1001),
	SDK_SERVICE_ERROR(1002),
	CONCURRENT_LOAD_AD(1003),
	DEVICE_CAP_ACHIEVED(1004),
	NO_SDK_LIFECYCLE_SUPPORT(1005),
	SHOW_BEFORE_LOAD_AD(1006),
	AD_REQUEST_TIMEOUT(1007),
	NO_AD(1008);

	private final int code;
	private String additionalInfo;

	DemandError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * Returns this so a call can be chained inline. Enum constants are singletons, so the info
	 * stays on the shared constant for every later reader until it is set again.
	 */
	public DemandError setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
		return this;
	}
}
