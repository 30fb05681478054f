/*
 * Pairs each tracking event with its two keys and offers static lookups that group events: a fixed
 * number for each channel tracker, the trackers listed under ad opportunity, and the progress and
 * quartile points. Every lookup builds a new HashMap on each call, so a caller can change the
 * result without affecting other callers.
 */
package com.garlalin.fetch.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Enum with tracker names.
 * key is name from the VAST XML.
 * DBKey is the corresponding name used in the database.
 */
public enum Tracker {
	IMPRESSION_URL ("IMP", "IMP"), CLICK_TRACKING("ClickTracking", "ClickTracking"),
	START ("start", "start"), CREATIVE_VIEW ("creativeView", "creativeView"),
	FIRST_QUARTILE ("firstQuartile", "firstQuartile"), MID_POINT ("midpoint", "midpoint"),
	THIRD_QUARTILE ("thirdQuartile", "thirdQuartile"), COMPLETE ("complete", "complete"),
	ACCEPT_INVITATION ("acceptInvitation", "acceptInvitation"),
	EXPAND ("expand", "expand"), COLLAPSE ("collapse", "collapse"),
	FULL_SCREEN ("fullscreen", "fullscreen"), MUTE ("mute", "mute"),
	UNMUTE ("unmute", "unmute"), CLOSE ("close", "close"),
	PAUSE ("pause", "pause"), RESUME ("resume", "resume"),
	REWIND ("rewind", "rewind"),
	/**
	 * Progress trackers use the playback offset as their key, for example 00:00:10.000, and a
	 * short code such as 10SPROG as their database key.
	 */
	TEN_SECONDS_PROGRESS ("00:00:10.000", "10SPROG"), FIFTEEN_SECONDS_PROGRESS ("00:00:15.000", "15SPROG"),
	TWENTY_SECONDS_PROGRESS ("00:00:20.000", "20SPROG"), THIRTY_SECONDS_PROGRESS ("00:00:30.000", "30SPROG"),
	BASE_VIEW ("BaseView", "BV"),
	BASE_CLOSE ("BaseClose", "BC"),
	ERRORS ("Error", "Errors"),
	ANSWERS_ATTEMPT ("AnswersAttempt", "ANSATTEMPT"),
	TOTAL_ATTEMPT("TotalAttempt", "TOTATTEMPT"),
	CORRECT_ANSWERS("CorrectAnswers", "CORRANS"),
	IMPRESSION_TRACK_URL("impTrack", "impTrack"),
	AD_READY("ADREADY", "ADREADY"),
	TAG_CALL("TagCall", "TAGCALL"),
	AD_OPPORTUNITY("AdOpportunity", "ADOPP"),
	PUB_ERROR("PubError", "PUBERROR");

	private final String key;
	private final String dbKey;

	private Tracker(String key, String dbKey) {
		this.key = key;
		this.dbKey = dbKey;
	}

	public String getKey() {
		return key;
	}

	public String getDBKey() {
		return dbKey;
	}

	/**
	 * Gives each of three channel trackers a fixed integer; every other tracker is absent, so get
	 * returns null for it.
	 */
	public static Map<Tracker, Integer> getChannelTrackers() {
		Map<Tracker, Integer> map = new HashMap<>();
		map.put(TAG_CALL, 28);
		map.put(AD_OPPORTUNITY, 29);
		map.put(PUB_ERROR, 118);
		return map;
	}

	/**
	 * Only AD_OPPORTUNITY has an entry, and its list holds TAG_CALL and then AD_READY in that
	 * order.
	 */
	public static Map<Tracker, List<Tracker>> getMilestoneTrackers() {
		Map<Tracker, List<Tracker>> map = new HashMap<>();
		List<Tracker> list = new ArrayList<>();
		list.add(TAG_CALL);
		list.add(AD_READY);
		map.put(AD_OPPORTUNITY, list);
		return map;
	}

	/**
	 * Keyed by whole milliseconds, so 15000 gives FIFTEEN_SECONDS_PROGRESS, while a lookup with
	 * 14999 or with a Long key returns null.
	 */
	public static Map<Integer, Tracker> getProgressTrackers() {
		Map<Integer, Tracker> map = new HashMap<>();
		map.put(10000, Tracker.TEN_SECONDS_PROGRESS);
		map.put(15000, Tracker.FIFTEEN_SECONDS_PROGRESS);
		map.put(20000, Tracker.TWENTY_SECONDS_PROGRESS);
		map.put(30000, Tracker.THIRTY_SECONDS_PROGRESS);

		return map;
	}

	/**
	 * Float keys match only exact values: get(0.5f) returns MID_POINT, but a computed 0.4999f or a
	 * Double 0.5 returns null.
	 */
	public static Map<Float, Tracker> getQuartileTrackers() {
		Map<Float, Tracker> map = new HashMap<>();
		map.put(.25f, Tracker.FIRST_QUARTILE);
		map.put(.50f, Tracker.MID_POINT);
		map.put(.75f, Tracker.THIRD_QUARTILE);

		return map;
	}
}
