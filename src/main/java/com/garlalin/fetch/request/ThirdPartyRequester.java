package com.garlalin.fetch.request;

import android.content.Context;

import com.garlalin.fetch.MyLog;

public class ThirdPartyRequester {

    /**
     * Method for Handling Third Party Request
     *
     * @param context    An android context.
     * @param requestUrl A url to be requested
     */
    public static void requester(Context context, String requestUrl) {
        if (requestUrl == null) {
            MyLog.i("Fetcher/ThirdPartyRequester", "requestUrl is: " + requestUrl);
            return;
        }

        ZAdRequester requester = RequesterFactory.getRequester(context, requestUrl);
        try {
            requester.processRequest(requestUrl.trim(), "");
        } catch (Exception e) {
            MyLog.e("Fetcher/ThirdPartyRequester", "Error in requesting tag url - " + e.getMessage());
        }
    }
}
