/*
 * Picks the newest last-known fix among the enabled providers and reports it through a callback.
 */
package com.garlalin.fetch.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Hands the device's last known location, or null, to a LocationResult.
 */
public class MyLocation {

	public void getLocation(Context context, LocationResult result) {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				// getProviders(true) lists only enabled providers. The loop keeps the fix with the
				// largest getTime, which is the most recent one.
				for (String provider : lm.getProviders(true)) {
					Location location = lm.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// The callback is always called, on the caller's thread. It gets null when no provider had
		// a fix or location permission was refused.
		result.gotLocation(best);
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
