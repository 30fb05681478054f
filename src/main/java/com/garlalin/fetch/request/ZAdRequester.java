package com.garlalin.fetch.request;

import org.json.JSONObject;

/**
 * Sends a request with a cookie and returns the reply as a JSONObject.
 */
public interface ZAdRequester {

	JSONObject processRequest(String url, String cookie) throws Exception;
}
