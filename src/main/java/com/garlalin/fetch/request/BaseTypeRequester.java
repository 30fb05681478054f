/*
 * Sends a GET request with User-Agent and Cookie headers and turns the HTTP response into a
 * JSONObject, leaving body handling and cookie extraction to subclasses through handleResponse and
 * handleCookies. processRequest supplies a cookie when none is given and records 408 and 504
 * responses as timeouts in preferences. It then stores any cookie that handleCookies returns under
 * the Cookie key. A null URL gives an empty JSONObject rather than an error.
 */
package com.garlalin.fetch.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.util.CookieHandler;
import com.garlalin.fetch.util.UserAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public abstract class BaseTypeRequester implements ZAdRequester {

    // List for storing response codes from server that we consider a timeout
    public static List<Integer> timeoutResponseCodes = new ArrayList<>();

    static {
        // 408 is Request Timeout and 504 is Gateway Timeout; other error codes are not recorded as
        // timeouts here.
        timeoutResponseCodes.add(408);
        timeoutResponseCodes.add(504);
    }

    /**
     * Captured once for each requester object, when it is constructed.
     */
    String userAgent = UserAgent.getuA();
    protected Context context;

    @Override
    public JSONObject processRequest(String inRequestUrl, String inCookie)
            throws Exception {
        String outCookie = null;

        // A null, empty or whitespace-only cookie is replaced before sending, so handleRequest has
        // a cookie to trim.
        if (inCookie == null || inCookie.trim().length() == 0)
            inCookie = CookieHandler.initializeCookie();

        HttpResponse response = handleRequest(inRequestUrl, inCookie);

        JSONObject responseObj = new JSONObject();

        if (response != null) {

            // Check response code for timeout
            int statusCode = response.getStatusLine ().getStatusCode ();
            // The timeout is recorded, not thrown, and the response still goes through
            // handleCookies and handleResponse; without a context nothing is written.
            if (this.context != null && timeoutResponseCodes.contains (statusCode)) {
                SharedPreferences prefs = this.context.getSharedPreferences ("com.garlalin.fetch", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit ();
                if (prefs.getBoolean("isWrapperAd", false)) {
                    edit.putString ("WrapperTimeout", "HttpResponse code is " + statusCode);
                } else {
                    edit.putString ("AdRequestTimeout", "HttpResponse code is " + statusCode);
                }
                edit.apply ();
            }

            outCookie = handleCookies(inCookie, response.getHeaders("Set-Cookie"));

            responseObj = handleResponse(response);

            // A subclass that returns null still yields an empty object, so a caller gets a
            // JSONObject unless an exception is thrown.
            if (responseObj == null)
                responseObj = new JSONObject();

            // Cookie is added only when handleCookies returns a value, so a subclass that returns
            // null leaves the caller's saved cookie unchanged.
            if (outCookie != null)
                responseObj.put("Cookie", outCookie);
        }
        return responseObj;
    }

    /**
     * Returns null without sending when the URL is null. Otherwise it trims the URL and the
     * cookie, creates a new DefaultHttpClient for this call, and throws URISyntaxException for a
     * malformed URL.
     */
    protected HttpResponse handleRequest(String inRequestUrl, String inCookie) throws Exception {

        HttpResponse response = null;
        if (inRequestUrl == null) {
            MyLog.i("Fetcher/BaseTypeRequester", "requestUrl is: " + inRequestUrl);
            return null;
        }

        MyLog.d("Fetcher/BaseTypeRequester", "User agent is: " + userAgent);
        HttpGet httpget = new HttpGet();
        httpget.setHeader("User-Agent", userAgent);
        MyLog.d("Fetcher/BaseTypeRequester", "Cookie is: " + inCookie);
        MyLog.d("Fetcher/BaseTypeRequester", "Requestor URL is - " + inRequestUrl);
        httpget.setURI(new URI(inRequestUrl.trim()));
        httpget.setHeader("Cookie", inCookie.trim());

        MyLog.d("Fetcher/BaseTypeRequester", "Cookie String = " + inCookie);
        HttpClient httpClient = new DefaultHttpClient();
        response = httpClient.execute(httpget);
        if (response != null)
            MyLog.d("Fetcher/BaseTypeRequester", "Response received");

        return response;
    }

    protected abstract JSONObject handleResponse(HttpResponse response)
            throws Exception;

    protected abstract String handleCookies(String inCookie, Header[] outCookies)
            throws Exception;

}
