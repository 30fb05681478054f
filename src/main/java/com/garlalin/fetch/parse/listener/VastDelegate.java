package com.garlalin.fetch.parse.listener;

/**
 * Listener that accepts every format and ignores ad-opportunity callbacks.
 */
public class VastDelegate implements AdTag {

	@Override
	public boolean isFormatSupported(String serverInfo, String format,
			boolean isVideosOnly) {
		// every format is accepted
		return true;
	}

	@Override
	public void onAdOpportunityExists() {
		// do nothing
	}
}
