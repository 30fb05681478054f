package com.garlalin.fetch.parse.listener;

/**
 * Listener handed to the parser: decides which formats are accepted and hears of ad opportunities.
 */
public interface AdTag {

	boolean isFormatSupported(String question, String answer, boolean hasOptions);

	void onAdOpportunityExists();
}
