package com.garlalin.fetch.request;

/**
 * URL parts that tell the requests apart: a VAST tag and the reporting trackers.
 */
public enum Tag {
	VAST_XML("/fns.vast"),
	TRACK_IMP("/log/i.gif"),
	TRACK_EVENT("/log/p.gif"),
	TRACK_CLICK("/log/c.gif");

	private final String key;

	Tag(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
