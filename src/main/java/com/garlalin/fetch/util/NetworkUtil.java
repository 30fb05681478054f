/*
 * Answers connection checks from the active NetworkInfo and reads operator details from
 * TelephonyManager. A missing system service yields false, "" or -1 instead of an exception.
 */
package com.garlalin.fetch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state read from ConnectivityManager, TelephonyManager and WifiManager.
 */
public class NetworkUtil {

	/**
	 * Each public check reads the active network again, so every result reflects the state at the
	 * moment of that call.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// The Wi-Fi and mobile checks both also require a connection, so a network that is still
		// connecting counts as neither.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * The mobile network's class, "2G", "3G" or "4G", or "" when unknown.
	 */
	public static String getNetworkClass(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// No active network gives "", the same result as an unknown subtype.
		if (info == null) {
			return "";
		}
		// The subtype is read whatever the network type is. For example, a Wi-Fi network with
		// subtype 0 falls through to the default branch.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			// Any subtype not listed above maps to "".
			default:
				return "";
		}
	}

	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Operator values come from TelephonyManager without checking the connection, so they can
		// be non-empty while on Wi-Fi.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	/**
	 * MCC followed by MNC, e.g. "40445".
	 */
	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperator();
	}

	/**
	 * The Wi-Fi link speed in kbps, or -1 when it is unknown.
	 */
	public static int getLinkSpeed(Context context) {
		// Returns -1 on a mobile network or with no network, since a link speed is only read for a
		// connected Wi-Fi network.
		if (!isConnectedWifi(context)) {
			return -1;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
		// Zero or negative speeds are treated as unknown, so callers see -1 instead of 0.
		if (wifiInfo == null || wifiInfo.getLinkSpeed() <= 0) {
			return -1;
		}
		// WifiInfo reports the speed in Mbps, so multiplying by 1000 gives kbps; for example, 72
		// becomes 72000.
		return wifiInfo.getLinkSpeed() * 1000;
	}
}
