/*
 * Tracking-request variant of the base requester: it checks the status of each reply and returns
 * only the code, never reading the body, and merges cookies with a default fallback.
 */
package com.garlalin.fetch.request;

import android.content.Context;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.util.CookieHandler;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class ReportingTrackerRequester extends BaseTypeRequester {

	public ReportingTrackerRequester(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject handleResponse(HttpResponse response) throws Exception {
		JSONObject jsonResponse = new JSONObject();

		int responseCode = response.getStatusLine().getStatusCode();
		MyLog.d("Fetcher/ReportingTrackerRequester", "Response Received: " + String.valueOf(responseCode));

		// A 3xx reply still counts as success here, unlike VastAdRequester, whose cutoff is 300.
		if (responseCode >= 400) {
			throw new Exception("Error from ZEDO Server for ReportingTrackerRequester. Response Code is : " + responseCode);
		}
		jsonResponse.put("ResponseCode", responseCode);
		return jsonResponse;
	}

	@Override
	protected String handleCookies(String cookies, Header[] headers) throws Exception {
		// Null, empty or whitespace-only request cookies are replaced by the default cookie before
		// the merge.
		return CookieHandler.mergeReqRespCookies(headers, ((cookies != null && cookies.trim().length() > 0) ? cookies : CookieHandler.initializeCookie()));
	}
}
