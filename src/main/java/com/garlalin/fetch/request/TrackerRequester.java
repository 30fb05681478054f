/*
 * Fires a tracking URL only when SQLHelper.isTrackerOccurred reports true for it. Stored cookies
 * are read from shared preferences, the URL gets a fresh cache-busting value, and the reply's
 * cookie is written back; SQLHelper.isTracked is called only when the status is below 400. The
 * requester comes from RequesterFactory, so the URL's content decides which reply handling
 * applies. Every failure is logged and swallowed rather than thrown to the caller, including a
 * status of 400 or more.
 */
package com.garlalin.fetch.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.database.SQLHelper;

import org.json.JSONObject;

public class TrackerRequester {

	/**
	 * Method for Handling Tracker Requests
	 * 
	 * @param context
	 *            An android context.
	 * @param requestUrl
	 *            A url to be requested
	 */
	public static void requester(Context context, String requestUrl) {

		if (requestUrl == null) {
			MyLog.i("Fetcher/TrackerRequester", "requestUrl is: " + requestUrl);
			return;
		}

		ZAdRequester requester = RequesterFactory.getRequester(context, requestUrl);
		try {
			String cookies = "";
			// Cookies persist across calls in the private preferences file under the key Cookie,
			// and an absent key leaves the empty string.
			SharedPreferences sharedPreferences = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
			if (sharedPreferences.contains("Cookie")) {
				cookies = sharedPreferences.getString("Cookie", "");
			}

			SQLHelper sq = SQLHelper.getInstance(context);

			if (sq.isTrackerOccurred(requestUrl)) {

				// The SQLHelper check and record both use requestUrl as passed, so the random z
				// value never reaches them.
				JSONObject jsonResponse = requester.processRequest(applyCacheBuster(requestUrl.trim()), cookies.trim());

				if (jsonResponse != null) {
					// Only a non-null Cookie entry overwrites the stored cookie, and apply()
					// writes it to disk asynchronously.
					if (!jsonResponse.isNull("Cookie")) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("Cookie", jsonResponse.getString("Cookie"));
						editor.apply();
					}

					if (!jsonResponse.isNull("ResponseCode")) {
						int responseCode = jsonResponse.getInt("ResponseCode");
						// A status of 400 or more skips isTracked and ends in the catch below, so
						// the URL is not recorded.
						if (responseCode >= 400) {
							throw new Exception("Error from ZEDO Server for TrackerRequester. Response Code is :" + responseCode);
						}

						MyLog.i("Fetcher/TrackerRequester", "Url fired:" + requestUrl);
						sq.isTracked(requestUrl);
					}

				}

			}

		} catch (Exception e) {
			MyLog.e("Fetcher/TrackerRequester", "Error in requesting tag url - " + e.getMessage());
		}
	}

	/**
	 * 
	 * @param tagUrl
	 *            A String representing the url to be included with random no
	 * @return A url string with new random number
	 */
	public static String applyCacheBuster(String tagUrl) {
		if (tagUrl != null) {
			// Parts are split on semicolons, not ampersands. For a;z=0.1;b the part z=0.1 becomes
			// z= plus a new Math.random() value in [0,1), and the parts are joined back with
			// semicolons. A trailing semicolon is lost on replacement because split drops trailing
			// empty parts.
			String[] urlParts = tagUrl.split(";");
			boolean isModified = false;
			for (int i = 0; i < urlParts.length; i++) {
				if (urlParts[i] != null && urlParts[i].startsWith("z=")) {
					MyLog.d("Fetcher/TrackerRequester", "Random param in TagURL is " + urlParts[i]);
					urlParts[i] = "z=" + Math.random();
					isModified = true;
					// Only the first part starting with z= is replaced, and a URL with no such
					// part, or null, is returned unchanged.
					break;
				}
			}

			if (isModified) {
				tagUrl = TextUtils.join(";", urlParts);
			}
		}
		return tagUrl;
	}
}
