package com.garlalin.fetch.parse;

import android.content.Context;

/**
 * This class returns the parser for an ad server response
 */
public final class ParserFactory {

	public static ZParser getParser(Context context, String response) {
		return new Vast(context, response);
	}
}
