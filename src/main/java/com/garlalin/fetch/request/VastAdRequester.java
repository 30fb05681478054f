/*
 * Handles replies to ad markup requests. A status below 300 has its whole body read as a string
 * and returned under the key Response, and any other status is thrown as an exception. Cookies are
 * merged from the response headers with the request cookies as given, with no default cookie
 * added.
 */
package com.garlalin.fetch.request;

import android.content.Context;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.util.CookieHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VastAdRequester extends BaseTypeRequester {

	public VastAdRequester(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject handleResponse(HttpResponse response) throws Exception {

		JSONObject jsonResponse = new JSONObject();

		int responseCode = response.getStatusLine().getStatusCode();
		MyLog.d("Fetcher/VastAdRequester", "Response Received: " + String.valueOf(responseCode));

		if (responseCode >= 300) {
			throw new Exception("Error from ZEDO Server for VastAdRequester. Response Code is : " + responseCode);
		}

		HttpEntity entity = response.getEntity();

		// EntityUtils.toString reads the entire body into memory before it is stored and logged.
		String responseString = EntityUtils.toString(entity);

		jsonResponse.put("Response", responseString);
		MyLog.d("Fetcher/VastAdRequester", "Response is: " + responseString);

		return jsonResponse;
	}

	@Override
	protected String handleCookies(String cookies, Header[] headers) throws Exception {
		return CookieHandler.mergeReqRespCookies(headers, cookies);
	}
}
