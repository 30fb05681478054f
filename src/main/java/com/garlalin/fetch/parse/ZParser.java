package com.garlalin.fetch.parse;

import com.garlalin.fetch.parse.listener.AdTag;

/**
 * Parses an ad server response; true when an ad was stored.
 */
public interface ZParser {

	boolean parse(AdTag tag, int depth) throws Exception;
}
