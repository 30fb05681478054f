package com.garlalin.fetch.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Used for getting the User Agent string
 */

public class UserAgent {

    private static String uA = System.getProperty("http.agent");
    private static Context context = null;

    /**
     * Sets the User Agent string
     *
     * @param uA A String representing the User Agent
     */
    public static void setuA(String uA) {
        UserAgent.uA = uA;
        Log.d("Fetcher/UserAgent", new StringBuilder().append("Zedo Version - ").append(getVersionName()).toString());
    }

    public static String getuA() {
        return uA + " [" + (context != null ? "Z_AP/" + getAppName() + ";" : "") + "Z_V/" + getVersionName() + (context != null ? (";Z_IFA/" + getGoogleAdvId()) : "") + "]";
    }

    /**
     * Sets the context of the application
     *
     * @param c A Context of the application
     */
    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Returns the app name
     *
     * @return A String representing the name of the application
     */
    public static String getAppName() {
        return context.getPackageName();
    }

    /**
     * Returns the Google Advertising Id
     *
     * @return A String representing the Google Advertising Id
     */
    private static String getGoogleAdvId() {
        String adId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = (adInfo != null) ? adInfo.getId() : "";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError err) {
            err.printStackTrace();
        }
        return adId;
    }

    /**
     * Returns the version of Zedo
     *
     * @return A String representing the version of Zedo
     */
    public static String getVersionName() {
        return "3.8.5.3";
    }

    /**
     * Returns the device's screen size in inches
     *
     * @return String of screen size.
     */
    public static String getScreenSizeInInches() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        double dpi = (dm.xdpi + dm.ydpi) / 2;

        double densityDpi = dm.densityDpi;

        dpi = dpi + ((densityDpi - dpi) / 2);

        double wi = width / dpi;
        double hi = height / dpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        return String.valueOf(screenInches);
    }
}
