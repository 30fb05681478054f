/*
 * Builds the cookie string for the next request by merging cookie header values from a response
 * with the cookies already sent. Server values come first, and a sent cookie is kept only if the
 * server returned none with the same name.
 */
package com.garlalin.fetch.util;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.Header;

public class CookieHandler {

	private final static String DEFAULT_COOKIE = "ZCBC=1";

	public static String mergeReqRespCookies(Header[] headers, String cookies) {

		StringBuilder cookiesFromServer = new StringBuilder();

		if (headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				Log.d("Fetcher/CookieHandler", "Cookie from the server is: " + headers[i].getName() + " - " + headers[i].getValue());
				if (headers[i].getValue() != null && headers[i].getValue().trim().length() > 0) {
					// Only the text before the first semicolon is kept, so attributes are dropped:
					// a=1; Path=/ yields a=1.
					String cookieParts[] = headers[i].getValue().split(";");
					String cookie = cookieParts[0];
					if (cookiesFromServer.toString().length() > 0)
						cookiesFromServer.append(";");
					cookiesFromServer.append(cookie);
				}
			}
		}

		Log.i("Fetcher/CookieHandler", "Final list of Cookies from the server is: " + cookiesFromServer.toString());

		String strCookies = "";
		boolean isCookiesAvail = true;

		// Null and empty both count as no request cookies, but a whitespace-only string does not.
		if (!(cookies != null && cookies.length() != 0)) {
			isCookiesAvail = false;
			Log.i("Fetcher/CookieHandler", "No cookies received for this Request - " + cookies);
		}

		if (cookiesFromServer.toString().length() > 0 && isCookiesAvail) {
			String[] serverCookieList = cookiesFromServer.toString().split(";");
			String[] commonCookieList = cookies.split(";");
			ArrayList<String> commonCookieKeys = new ArrayList<String>();

			for (String serverCookie : serverCookieList) {
				for (String commonCookie : commonCookieList) {
					if (serverCookie != null && serverCookie.length() > 0 && serverCookie.contains("=") && commonCookie != null && commonCookie.length() > 0 && commonCookie.contains("=")) {
						// Keys include the equals sign, so a= and ab= never match by prefix.
						String serverCookieKey = serverCookie.substring(0, serverCookie.indexOf("=") + 1);
						String commonCookieKey = commonCookie.substring(0, commonCookie.indexOf("=") + 1);

						if (!commonCookieKeys.contains(serverCookieKey)) {
							if (serverCookieKey.equals(commonCookieKey)) {
								commonCookieKeys.add(serverCookieKey);
							}
						}
					}
				}
			}

			// Request cookies whose key the server did not send are appended after the server
			// ones: server a=2 with request a=1;b=3 gives a=2;b=3. Request parts without an equals
			// sign are dropped here.
			for (String commonCookie : commonCookieList) {
				if (commonCookie != null && commonCookie.length() > 0 && commonCookie.contains("=")) {
					String commonCookieKey = commonCookie.substring(0, commonCookie.indexOf("=") + 1);
					if (!commonCookieKeys.contains(commonCookieKey)) {
						cookiesFromServer.append(";");
						cookiesFromServer.append(commonCookie);
					}
				}
			}
		} else {
			Log.i("Fetcher/CookieHandler", "No cookies in Response received");
			// With no server cookies the request string is returned unchanged. With no request
			// cookies the server list is returned as built, which is empty if neither side had
			// any.
			if (isCookiesAvail) {
				cookiesFromServer = new StringBuilder(cookies);
			}
		}

		strCookies = cookiesFromServer.toString();

		Log.i("Fetcher/CookieHandler", "Final list of merged Cookies for the new request is: " + strCookies);
		return strCookies;
	}

	public static String initializeCookie() {
		return DEFAULT_COOKIE;
	}

}
