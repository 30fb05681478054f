package com.garlalin.fetch.parse.listener;

/**
 * Listener handed to the parser: decides which formats are accepted and hears of ad opportunities.
 */
public interface AdTag {

	boolean isFormatSupported(String serverInfo, String format, boolean isVideosOnly);

	void onAdOpportunityExists();
}
