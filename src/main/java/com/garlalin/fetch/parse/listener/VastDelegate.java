package com.garlalin.fetch.parse.listener;

/**
 * Listener that accepts every format and ignores ad-opportunity callbacks.
 */
public class VastDelegate implements AdTag {

	@Override
	public boolean isFormatSupported(String question, String answer,
			boolean hasOptions) {
		// every format is accepted
		return true;
	}

	@Override
	public void onAdOpportunityExists() {
		// do nothing
	}
}
