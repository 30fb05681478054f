/*
 * Holds the SDK's process-wide settings as public static fields: feature flags, timing and retry
 * limits, UI colors, remote icon URLs and their downloaded local paths, the last known location,
 * tracking state and network buffer sizes. Other classes read and assign these fields directly, so
 * they act as shared global state for the whole process. setCurrentLocation copies a location fix
 * into both these fields and the "ZWE" preferences file, and setDownloadPath records where one of
 * four downloaded assets was saved. getZedoUserAgent reads a stored user agent from a separate
 * preferences file. The UI defaults are assigned in a static initializer when the class loads.
 */
package com.garlalin.watchandengagesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class DefaultManager {

    public static final String WELogTag = "ZWE_SDK";
    public static boolean isInitialized = false, disableKeyboard = false, trackShowAd = false;
    public static boolean mandatoryRewardCallback = false, isTrackerFiring = false, isWEEnabled = true;
    public static int startTime = 0, endTime = 24, loadAdExpiry = 300000, messageTimer = 10, charCountToVerify = 3,
            maxAttemptCounter = 3, deviceCap = -1, adWatchCounter = 0;

    public static String publisherText = "To Win Reward, Watch Video And Answer The Question", dateToday = "";
    public static String jsonVersion = "1.0.0", sdkVersion = "1.0.0", onVideoCompleteTracker = "";
    /**
     * Starts empty; because each key maps to a Set, adding the same value twice under one key
     * leaves a single entry.
     */
    public static Map<String, Set<String>> milestoneTrackers = new HashMap<>();
    public static boolean isAdAvailable;

    public static final String SHARED_PREF_SCOPE = "ZWE";

    /* ##################### UI ########################### */
    public static String layoutBackgroundColor, hintTextColor, qTextColor,
            submitIcon, firstOptionIcon, secondOptionIcon, thirdOptionIcon,
            fourthOptionIcon, firstOptionIconErr, secondOptionIconErr, thirdOptionIconErr,
            fourthOptionIconErr, replayIcon,
            closeIcon, aTextColor, endCardOrientation, acceptedCharSet, fontFileLink;

    /**
     * These local paths start as empty strings in the static block below; setDownloadPath handles
     * none of these eight keys.
     */
    public static String firstOptionIconPath, secondOptionIconPath, thirdOptionIconPath, fourthOptionIconPath,
            firstOptionIconErrPath, secondOptionIconErrPath, thirdOptionIconErrPath, fourthOptionIconErrPath;

    static {
        // Runs once when the class is first loaded, so these values remain the defaults until
        // another class assigns new ones; the first color uses the #AARRGGBB form, where alpha BF
        // (191 of 255) is about 75% opaque.
        layoutBackgroundColor = "#BF000000";
        hintTextColor = "#7f7f7f";
        qTextColor = "#4E4F50";
        aTextColor = "#2E7161";
        submitIcon = "http://c14.cdn.example/jsc/images/zplayer/inarticle-Play-Btn.png";
        firstOptionIcon = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/btn1.png";
        secondOptionIcon = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/btn2.png";
        thirdOptionIcon = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/btn3.png";
        fourthOptionIcon = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/btn4.png";
        firstOptionIconErr = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/errbtn1.png";
        secondOptionIconErr = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/errbtn2.png";
        thirdOptionIconErr = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/errbtn3.png";
        fourthOptionIconErr = "https://s3.ap-south-1.amazonaws.com/mobile-cloudsync/Options/errbtn4.png";
        replayIcon = "http://c14.cdn.example/jsc/images/zplayer/inarticle-Replay-Btn.png";
        closeIcon = "http://c14.cdn.example/jsc/images/zplayer/inarticle-Close-Btn.png";
        endCardOrientation = "portrait";
        acceptedCharSet = ".";
        fontFileLink = "http://c13.cdn.example/font/ProximaNova-Light.otf";

        firstOptionIconPath = "";
        secondOptionIconPath = "";
        thirdOptionIconPath = "";
        fourthOptionIconPath = "";
        firstOptionIconErrPath = "";
        secondOptionIconErrPath = "";
        thirdOptionIconErrPath = "";
        fourthOptionIconErrPath = "";
    }

    /* ###################### LOCATION ########################## */
    public static String latitude = "", longitude = "", locationTime = "";

    /* ###################### DOWNLOAD ########################## */
    public static String replayIconPath = "", closeIconPath = "", submitIconPath = "",
            fontFilePath = "", tagURL = "";

    public static boolean isActivityOn = false, isCycleRequestorRunning = false, urlFireState = true,
            impUrlFireState = true, trackingNonLinear = false, trackingNonLinearWrapper = false;

    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000, which still fits in an int, so
     * the product does not overflow before it is widened to long.
     */
    static long adMediaExpiryDuration = 3 * 24 * 60 * 60 * 1000;

    public static Context applicationContext;

    public static int maxPictoCharSupport = 15;
    public static boolean pauseMonitor = false;
    public static int AdId = 0;
    public static String postDataResponse = "";

    /**
     * Hashtable rejects null keys and null values, so a put with either one throws
     * NullPointerException.
     */
    public static Dictionary<String, String> TVs = new Hashtable<String, String>();
    public static long epochTime = 0;
    public static String ckvar1 = "ZCBC=1";
    public static String capStr1 = "", capStr2 = "";
    public static String cookieValue = "";

    /**
     * UtilsDownloader uses ConnectionType to pick a copy buffer: 1 selects WifiBuffer (65536
     * bytes) and 2 selects DataBuffer (8192 bytes).
     */
    public static int WifiBuffer = 65536, DataBuffer = 8192, ConnectionType = 1; //Default Wifi
    public static int VASTEntryCounter = 0;
    public static boolean loadExceptionOccurred = false, isAdServed = false;
    public static int closeButtonAfter = 0;
    public static boolean shouldShowCircularProgressBar = false;
    public static String appNextPlacementId = "";


    /**
     * location must be non-null. Each value is stored as text from String.valueOf, so latitude
     * 12.5 becomes "12.5", and the time is Location.getTime in epoch milliseconds. The static
     * fields change even if the preference write fails.
     */
    public static void setCurrentLocation(Context context, Location location) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_SCOPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_latitude", String.valueOf(location.getLatitude()));
        latitude = String.valueOf(location.getLatitude());
        editor.putString("key_longitude", String.valueOf(location.getLongitude()));
        longitude = String.valueOf(location.getLongitude());
        editor.putString("key_loc_time", String.valueOf(location.getTime()));
        locationTime = String.valueOf(location.getTime());
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit();
    }

    /**
     * Keys must match exactly and are case-sensitive; any other key is ignored without error, and
     * a null key throws NullPointerException because a switch on a String calls hashCode.
     */
    public static final void setDownloadPath(String key, String path) {
        switch (key) {
            case "submitIconPath":
                submitIconPath = path;
                break;

            case "replayIconPath":
                replayIconPath = path;
                break;

            case "closeIconPath":
                closeIconPath = path;
                break;

            case "fontFilePath":
                fontFilePath = path;
                break;
        }
    }


    /**
     * Returns the agent stored under "userAgentFromContext" if there is one, otherwise the system
     * "http.agent" property, which may itself be null.
     */
    public static final String getZedoUserAgent(Context c) {

        SharedPreferences sp = c.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
        return sp.getString("userAgentFromContext", System.getProperty("http.agent"));
    }


    public static boolean resetVAST(Context c) {
        return false;
    }



}
