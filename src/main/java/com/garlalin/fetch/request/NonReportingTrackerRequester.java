/*
 * Checks only the HTTP status: a code of 400 or above throws, and any lower code returns
 * {"ResponseCode": code} with no body or cookie.
 */
package com.garlalin.fetch.request;

import android.content.Context;

import com.garlalin.fetch.MyLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class NonReportingTrackerRequester extends BaseTypeRequester {

    public NonReportingTrackerRequester(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject handleResponse(HttpResponse response)
            throws Exception {
        JSONObject dataObj = new JSONObject();
        int responseCode = response.getStatusLine().getStatusCode();

        MyLog.d("Fetcher/NonReportingTrackerRequester", "Response Received: " + String.valueOf(responseCode));

        // For 408 or 504, processRequest has already written the timeout note before this throws.
        if (responseCode >= 400) {
            throw (new Exception("Error from ExampleAds Server for NonReportingTrackerRequester. Response Code is : " + responseCode));
        }

        dataObj.put("ResponseCode", responseCode);

        return dataObj;

    }

    @Override
    protected String handleCookies(String inCookie, Header[] outCookies)
            throws Exception {
        // No cookie is passed on, so processRequest adds no Cookie key.
        return null;
    }
}
