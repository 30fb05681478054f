/*
 * Builds an ad request URL from device, network, app and advertising-ID data, sends it through a
 * requester from RequesterFactory, saves any returned cookie in shared preferences and hands the
 * response body to a parser. One shared instance holds the base tag and the wrapper state.
 * setWrapperTag makes the next request() send the wrapper URL and raises depth, and resetTag goes
 * back to building from tag. Failures are not thrown. They are written under timeout or error keys
 * in the com.garlalin.fetch preferences, and request() returns false.
 */
package com.garlalin.fetch.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.parse.ParserFactory;
import com.garlalin.fetch.parse.ZParser;
import com.garlalin.fetch.parse.listener.AdTag;
import com.garlalin.fetch.util.DeviceUtils;
import com.garlalin.fetch.util.NetworkUtil;
import com.garlalin.fetch.util.UserAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class AdRequester {

    /**
     * Short field keys for the ct string; getCTTag writes each entry it adds as key:value followed
     * by a ^ separator.
     */
    private static final String CT_LATITUDE = "lat";
    private static final String CT_LONGITUDE = "long";
    private static final String CT_CARRIER_NAME = "crn";
    private static final String CT_COUNTRY = "cn";
    private static final String CT_LANGUAGE = "lng";
    private static final String CT_IFA = "ifa";
    private static final String CT_INTEGRATION_TYPE = "int";
    private static final String CT_MODEL_NAME = "mdn";
    private static final String CT_MANUFACTURER = "mnf";
    private static final String CT_MODEL_NUMBER = "mdu";

    private static final String CT_CITY = "cty";
    private static final String CT_REGION = "rgn";
    private static final String CT_DEVICE_TYPE = "typ";
    private static final String CT_CONNECTION_TYPE = "con";
    private static final String CT_OS_NAME = "osn";
    private static final String CT_VERSION_NAME = "vsn";
    private static final String CT_OS_VERSION = "osv";
    private static final String CT_APP_NAME = "ap";
    private static final String CT_SDK_VERSION = "v";
    private static final String CT_DEVICE_LENGTH = "dl";
    private static final String CT_MNC = "mnc";
    private static final String CT_MCC = "mcc";
    /**
     * Name of the query parameter built by getFillerIfa, whose value joins the placement ID, the
     * advertising ID and the opt-out flag with commas.
     */
    private static final String FILLER_IFA = "mp";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AdRequester instance;
    private static final int LIMIT_DEPTH_WRAPPER = -1;

    /**
     * Start of every built request URL, set through setTag; it is also passed to RequesterFactory
     * to pick the requester.
     */
    private String tag = null;
    /**
     * Sent instead of a built URL while resetFlag is true; setWrapperTag sets it and resetTag
     * clears it.
     */
    private String wrapperTag = null;
    private Context context = null;
    private boolean flagTMY = false;
    private String cookie = null;

    /**
     * Wrapper nesting count passed to the parser; setWrapperTag raises it and resetTag lowers it,
     * never below zero.
     */
    private int depth = 0;
    private boolean resetFlag = false;
    private AdTag adTagParserListener = null;

    private AdRequester(Context context, AdTag adTagParserListener,
            boolean flagTMY) {
        this.context = context;
        this.adTagParserListener = adTagParserListener;
        this.flagTMY = flagTMY;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context,
     * listener and flagTMY arguments.
     */
    public static AdRequester getInstance(Context context,
            AdTag adTagParserListener, boolean flagTMY) {
        if (instance == null) {
            synchronized (AdRequester.class) {
                if (instance == null) {
                    instance = new AdRequester(context, adTagParserListener,
                            flagTMY);
                }
            }
        }
        return instance;
    }

    /**
     * Sends one request and returns the parser's result, or false when there is no response, no
     * Response field, or any failure. Building the URL reads the advertising ID, which the Play
     * services client refuses on the main thread, so call this from a background thread.
     */
    public boolean request() {
        ZAdRequester requestor = RequesterFactory.getRequester(context, tag);
        boolean isSuccess = false;
        try {
            JSONObject responseObject = null;

            // A pending wrapper URL takes precedence and is sent as it is, without the random
            // value or the device parameters that buildTag adds.
            if (resetFlag) {
                responseObject = requestor.processRequest(wrapperTag,
                        getCookie());
            } else {
                responseObject = requestor.processRequest(buildTag(),
                        getCookie());
            }

            // An empty object, which BaseTypeRequester returns when no HTTP response came back,
            // stores nothing and leaves isSuccess false.
            if (responseObject != null) {
                // The newest cookie replaces the stored one, so getCookie sends it with the next
                // request.
                if (!responseObject.isNull("Cookie")) {
                    SharedPreferences prefs = context
                            .getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("Cookie", responseObject.getString("Cookie"));
                    edit.apply();
                }
                if (!responseObject.isNull("Response")) {

                    ZParser parser = ParserFactory.getParser(context,
                            responseObject.getString("Response"));

                    // Parser failures are only logged; unlike request failures they write no error
                    // key, and isSuccess stays false.
                    try {
                        isSuccess = parser.parse(adTagParserListener, depth);
                    } catch (Exception e) {
                        Log.e("Fetcher/AdRequester",
                                "Error in parsing response - " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            Log.e("Fetcher/AdRequester",
                    "Error in requesting tag url - " + e.getMessage());
            SharedPreferences prefs = context
                    .getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            if (prefs.getBoolean("isWrapperAd", false)) {
                edit.putString("WrapperTimeout", e.getMessage());
            } else {
                edit.putString("AdRequestTimeout", e.getMessage());
            }
            edit.apply();
        } catch (Exception e) {
            Log.e("Fetcher/AdRequester",
                    "Error in requesting tag url - " + e.getMessage());
            SharedPreferences prefs = context
                    .getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            if (prefs.getBoolean("isWrapperAd", false)) {
                edit.putString("WrapperError", e.getMessage());
            } else {
                edit.putString("AdRequestError", e.getMessage());
            }
            edit.apply();
        }
        return isSuccess;
    }

    /**
     * Returns the stored cookie, or an empty string when none is stored; BaseTypeRequester
     * replaces an empty or blank cookie with one from CookieHandler.
     */
    private String getCookie() {
        SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch",
                Context.MODE_PRIVATE);

        if (prefs.contains("Cookie"))
            return prefs.getString("Cookie", "");
        else
            return "";
    }

    /**
     * Each call nests one level deeper: two calls give depth 2, and the most recent URL is the one
     * sent.
     */
    public void setWrapperTag(String wrapperTag) {
        this.wrapperTag = wrapperTag;
        resetFlag = true;
        depth++;
    }

    /**
     * Drops the wrapper URL and goes back to built requests even when depth stays above zero; at
     * depth 2, one call leaves depth 1 with no wrapper URL set.
     */
    public void resetTag() {
        wrapperTag = null;
        resetFlag = false;
        if (depth > 0) {
            depth--;
        }
    }

    /**
     * Joins tag, a random double such as 0.734, &tmy=1 when the flag is set, &mp=..., and then
     * &ct=..., &ap=... and &dv=...; of these, only the ct, ap and dv values are URL-encoded.
     */
    private String buildTag() {
        return tag + Math.random() + getTMYTag() + getFillerIfa() + "&"
                + getCTTag(context) + "&" + getRTBInfo();
    }

    private String getTMYTag() {
        return (flagTMY ? "&tmy=1" : "");
    }

    /**
     * Produces a value such as &mp=P1,abcd-1234,false; parts that cannot be read leave empty
     * slots, as in &mp=,,true.
     */
    private String getFillerIfa() {
        return ("&" + FILLER_IFA + "=" + getFillerPlacementID() + ','
                + getGoogleAdvId(context) + ',' + getOptOutState());
    }

    /**
     * Read from the publisher preferences file, not the fetch file; it is an empty string when
     * nothing was ever stored.
     */
    private String getFillerPlacementID() {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.garlalin.preference.publisher", Context.MODE_PRIVATE);
        return prefs.getString("appNextPlacementId", "");
    }

    /**
     * Builds a caret-separated key:value list of device, network, locale and app data and returns
     * it URL-encoded as ct=...; optional entries such as connection, location, carrier and app
     * name are left out rather than written empty.
     */
    public static String getCTTag(Context context) {
        StringBuilder userData = new StringBuilder();
        userData.append(CT_MANUFACTURER);
        userData.append(":");
        userData.append(DeviceUtils.getManufacturer());
        userData.append("^");
        userData.append(CT_MODEL_NAME);
        userData.append(":");
        userData.append(DeviceUtils.getModelName());
        userData.append("^");
        // mdu carries the same getModelName value as mdn.
        userData.append(CT_MODEL_NUMBER);
        userData.append(":");
        userData.append(DeviceUtils.getModelName());
        userData.append("^");
        String deviceType = "SmartPhone";
        if (DeviceUtils.isTablet(context)) {
            deviceType = "Tablet";
        }
        userData.append(CT_DEVICE_TYPE);
        userData.append(":");
        userData.append(deviceType);
        userData.append("^");

        // Mobile data is checked first, so a device that reports both is written with its mobile
        // network class; with neither, no con entry is written.
        if (NetworkUtil.isConnectedMobile(context)) {
            userData.append(CT_CONNECTION_TYPE);
            userData.append(":");
            userData.append(NetworkUtil.getNetworkClass(context));
            userData.append("^");
        } else if (NetworkUtil.isConnectedWifi(context)) {
            userData.append(CT_CONNECTION_TYPE);
            userData.append(":");
            userData.append("wifi");
            userData.append("^");
        }

        userData.append(CT_OS_NAME);
        userData.append(":");
        userData.append("Android");
        userData.append("^");
        userData.append(CT_VERSION_NAME);
        userData.append(":");
        userData.append(DeviceUtils.getAndroidVersion());
        userData.append("^");
        userData.append(CT_OS_VERSION);
        userData.append(":");
        userData.append(DeviceUtils.getSdkVersion());
        userData.append("^");

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.garlalin.fetch", Context.MODE_PRIVATE);

        // Location is sent only when both coordinates are non-empty strings in the fetch
        // preferences; one without the other is dropped.
        String latitude = sharedPreferences.getString("latitude", "");
        String longitude = sharedPreferences.getString("longitude", "");

        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            userData.append(CT_LATITUDE);
            userData.append(":");
            userData.append(latitude);
            userData.append("^");
            userData.append(CT_LONGITUDE);
            userData.append(":");
            userData.append(longitude);
            userData.append("^");
        }

        userData.append(CT_COUNTRY);
        userData.append(":");
        userData.append(context.getResources().getConfiguration().locale
                .getCountry());
        userData.append("^");

        if (!TextUtils.isEmpty(NetworkUtil.getNetworkOperatorName(context))) {
            userData.append(CT_CARRIER_NAME);
            userData.append(":");
            userData.append(NetworkUtil.getNetworkOperatorName(context));
            userData.append("^");
            // MCC and MNC are split from the operator string at position 3, so 12345 gives mcc 123
            // and mnc 45; they are written only when a carrier name exists.
            String operatorId = NetworkUtil.getNetworkOperator(context);

            if (!TextUtils.isEmpty(operatorId)) {
                userData.append(CT_MCC);
                userData.append(":");
                userData.append(operatorId.substring(0, 3));
                userData.append("^");
                userData.append(CT_MNC);
                userData.append(":");
                userData.append(operatorId.substring(3));
                userData.append("^");
            }
        }

        userData.append(CT_LANGUAGE);
        userData.append(":");
        userData.append(Locale.getDefault().getLanguage());
        userData.append("^");
        userData.append(CT_IFA);
        userData.append(":");
        // When the advertising ID cannot be read this is empty, so ifa: is followed directly by ^.
        userData.append(getGoogleAdvId(context));
        userData.append("^");

        if (UserAgent.getAppName().length() > 0) {
            userData.append(CT_APP_NAME);
            userData.append(":");
            userData.append(UserAgent.getAppName());
            userData.append("^");
        }

        userData.append(CT_SDK_VERSION);
        userData.append(":");
        userData.append(UserAgent.getVersionName());
        userData.append("^");

        // Exceptions from the screen-size lookup are printed and do not stop the remaining
        // entries.
        try {
            userData.append(CT_DEVICE_LENGTH);
            userData.append(":");
            userData.append(UserAgent.getScreenSizeInInches());
            userData.append("^");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences publisherPrefs = context.getSharedPreferences(
                "com.garlalin.preference.publisher", Context.MODE_PRIVATE);
        userData.append(CT_INTEGRATION_TYPE);
        userData.append(":");
        // Defaults to Native when the publisher never stored isNative.
        userData.append(publisherPrefs.getBoolean("isNative", true) ? "Native" : "Non-Native");
        userData.append("^");

        MyLog.d("CT= ", userData.toString());
        // The whole list is encoded as a single value, separators included, so ^ and : are sent as
        // %5E and %3A.
        return "ct=" + URLEncoder.encode(userData.toString());
    }

    /**
     * Returns the advertising ID, or an empty string when the info is null, when Play services is
     * missing, unavailable or needs repair, when I/O fails, or when the client class cannot be
     * loaded.
     */
    private static String getGoogleAdvId(Context context) {
        String id = "";
        try {
            AdvertisingIdClient.Info advertiserInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(context);
            if (advertiserInfo != null) {
                id = advertiserInfo.getId();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Starts as true, so opted-out is reported whenever the limit-ad-tracking state cannot be
     * read; each call does its own advertising-ID lookup.
     */
    private boolean getOptOutState() {
        boolean isLAT = true; // true if user has opted out
        try {
            AdvertisingIdClient.Info advertiserInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(context);
            if (advertiserInfo != null) {
                isLAT = advertiserInfo.isLimitAdTrackingEnabled(); // true if user has opted out
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return isLAT;
    }

    private String getRTBInfo() {
        return getAppObject() + "&" + getDeviceObject();
    }

    /*
     * Method to get app object in local OpenRTB format.
     */
    private String getAppObject() {
        // Builds the app JSON by hand, for example {"id":"com.app","name":"My
        // App","storeurl":"...","v":"12"}; name, cat and v are added only when they are available.
        PackageManager packageManager = context.getPackageManager();
        String ap_json = "{\"id\":\"" + context.getPackageName() + "\"";

        String ap_name = "";
        try {
            ApplicationInfo applicationInformation = packageManager
                    .getApplicationInfo(context.getApplicationInfo().packageName, 0);
            ap_name = (String) (applicationInformation != null ? packageManager
                    .getApplicationLabel(applicationInformation) : "");

        } catch (PackageManager.NameNotFoundException e) {
        }

        if (ap_name != null && ap_name.length() > 0) {
            ap_json += ",\"name\":\"" + ap_name + "\"";
        }

        ap_json += ",\"storeurl\":\"" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\"";

        boolean isGame;

        int appInfoFlags;
        try {
            appInfoFlags = packageManager
                    .getApplicationInfo(context.getApplicationInfo().packageName, 0).flags;
            // The category entry is added only when the app's flags include FLAG_IS_GAME; a failed
            // lookup counts as not a game.
            isGame = (appInfoFlags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            isGame = false;
        }
        if (isGame) {
            ap_json += ",\"cat\":[\"IAB9\"]";
        }

        // -1 marks a version that could not be read, so v is left out; any real versionCode, zero
        // included, is written as a string.
        int ap_version = -1;
        try {
            ap_version = packageManager
                    .getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (ap_version >= 0) {
            ap_json += ",\"v\":\"" + ap_version + "\"";
        }
        ap_json += "}";
        return ("ap=" + URLEncoder.encode(ap_json));
    }

    /*
     * Method to get device object in local OpenRTB format
     */
    private String getDeviceObject() {
        // typ is 5 for a tablet and 4 otherwise; every value, numbers such as h, w and ppi
        // included, is written as a JSON string.
        String dv_json = "{\"typ\":\""
                + (DeviceUtils.isTablet(context) ? "5" : "4") + "\"";
        dv_json += ",\"osn\":\"Android\"";
        dv_json += ",\"mnf\":\"" + DeviceUtils.getManufacturer() + "\"";
        dv_json += ",\"mdu\":\"" + DeviceUtils.getModelName() + "\"";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dv_json += ",\"h\":\"" + metrics.heightPixels + "\"";
        dv_json += ",\"w\":\"" + metrics.widthPixels + "\"";
        dv_json += ",\"osv\":\"" + DeviceUtils.getSdkVersion() + "\"";
        if (!TextUtils.isEmpty(NetworkUtil.getNetworkOperatorName(context))) {
            // Only the first three characters of the operator string are sent as mcc, and only
            // when both a carrier name and an operator string exist.
            String operatorId = NetworkUtil.getNetworkOperator(context);
            if (!TextUtils.isEmpty(operatorId)) {
                dv_json += ",\"mcc\":\"" + operatorId.substring(0, 3) + "\"";
            }
        }
        // Same order as in getCTTag: the mobile class first, then wifi, otherwise no con field.
        if (NetworkUtil.isConnectedMobile(context)) {
            dv_json += ",\"con\":\"" + NetworkUtil.getNetworkClass(context)
                    + "\"";
        } else if (NetworkUtil.isConnectedWifi(context)) {
            dv_json += ",\"con\":\"wifi\"";
        }

        dv_json += ",\"ifa\":\"" + getGoogleAdvId(context) + "\"";
        // densityDpi is the integer dots-per-inch bucket and density is the scale factor, for
        // example 320 and 2.0 on an xhdpi screen.
        dv_json += ",\"ppi\":\"" + metrics.densityDpi + "\"";
        dv_json += ",\"pxratio\":\"" + metrics.density + "\"";
        dv_json += "}";

        return ("dv=" + URLEncoder.encode(dv_json));
    }

    /**
     * Sets the start of later built URLs; it does not clear a pending wrapper URL, which is still
     * sent while resetFlag is true.
     */
    public void setTag(String adTag) {
        this.tag = adTag;
    }
}
