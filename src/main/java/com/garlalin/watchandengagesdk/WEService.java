/*
 * Runs a background Android service that drives an ad SDK. It loads ads, shows them and sends
 * tracking URLs, choosing the work from the action string on each incoming intent. onCreate
 * schedules a one-minute repeating alarm that restarts the service with "FireUrl", tries to get
 * the device location, and obtains the AdLoader. onStartCommand then routes the "CycleRequestor"
 * (load), "showAd", "FireUrl" and "FireImpUrl" actions. Loading runs in the CycleRequester task,
 * and tracker and error reporting run in the small AsyncTask classes nested here. State is shared
 * through static DefaultManager flags and counters, the loader's status and SharedPreferences,
 * including a daily watch counter that is checked against a device cap.
 */
package com.garlalin.watchandengagesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.errors.DemandError;
import com.garlalin.watchandengagesdk.activity.WatchAndEngageActivity;
import com.garlalin.watchandengagesdk.errors.PubError;
import com.garlalin.watchandengagesdk.listener.VastParser;
import com.garlalin.fetch.util.MyLocation;
import com.garlalin.fetch.util.NetworkUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Clients cannot bind to this service; they reach it only through start intents that carry an
 * action string. The loader's status decides which of those actions may proceed.
 */
public class WEService extends Service {
    /**
     * Static, so it is shared by every instance in the process. onCreate clears it, and the first
     * onStartCommand after that sets it and runs the one-time context and preference setup.
     */
    static boolean run;
    AlarmManager alarmManager;
    private static Void[] voidArray;
    /**
     * Set in onCreate and used from the main thread and from background tasks. Its status is the
     * state that each action checks before it acts.
     */
    private AdLoader adLoader = null;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only by startService calls and
        // the alarm's PendingIntent.
        return null;
    }


    /**
     * Sets up three things in order: the repeating tracker alarm with the buffer preferences, a
     * location request, and the ad loader. The first two each sit in their own try, so a failure
     * in one does not stop the other.
     */
    @Override
    public void onCreate() {

        //Settting up alarm manager to call the service periodically
        try {
            super.onCreate();

            run = false;
            alarmManager =
                    (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // "FireUrl" is the action the alarm delivers to onStartCommand, which then tries to
            // send any pending tracker URLs.
            Intent intent = new Intent(getApplicationContext(), WEService.class);
            intent.setAction("FireUrl");
            // The request code is 0 and the flag is FLAG_UPDATE_CURRENT, so a later onCreate
            // builds the same PendingIntent identity. setRepeating then replaces the earlier alarm
            // instead of adding a second one.
            PendingIntent operation = PendingIntent.getService(getApplicationContext(), 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC uses wall-clock time and does not wake a sleeping device. The first run comes
            // 2000 ms from now, and the interval is INTERVAL_FIFTEEN_MINUTES / 15, which is 900000
            // / 15 = 60000 ms. So "FireUrl" arrives about once a minute, although newer Android
            // versions may deliver repeating alarms late.
            alarmManager.setRepeating(AlarmManager.RTC,
                    2000 + System.currentTimeMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15,
                    operation);

            // Copies the Wi-Fi and data buffer values from DefaultManager into the request
            // preferences. commit writes synchronously, so the values are stored before onCreate
            // moves on.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.garlalin.preference.request", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("WifiBuffer", DefaultManager.WifiBuffer);
            editor.putInt("DataBuffer", DefaultManager.DataBuffer);
            editor.commit();
        } catch (Exception e) {
            // Failures here are only logged, so the location request and the loader setup below
            // still run.
            Log.i("ZWE_SDK", "Setting repeatitive alarm failed - " + e.getMessage());
        }

        //Fetching Location Code
        try {
            // Either coarse or fine location permission is enough. Without both, no location is
            // requested and only a debug line is logged.
            if (isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    isPermissionGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The callback may run after onCreate has returned. A null location is ignored, so
                // the stored location is replaced only by a real fix.
                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        if (location != null) {
                            Log.d("ZWE_SDK", "LAT " + location.getLatitude() + ", LON " + location.getLongitude());
                            Log.d("ZWE_SDK", "Location time " + location.getTime());
                            DefaultManager.setCurrentLocation(getApplicationContext(), location);
                        }
                    }

                };

                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(this, locationResult);
            } else {
                Log.d("ZWE_SDK", "No permission to access location apis");
            }
        } catch (Exception e) {
            Log.i("ZWE_SDK", "Location Fetching --> Failed: " + e.getMessage());
        }

        // The loader is created outside both try blocks. onStartCommand uses adLoader in every
        // action branch, so it must exist before the first start command arrives.
        VastParser listener = new VastParser();
        adLoader = AdLoader.getInstance(DefaultManager.tagURL, getApplicationContext(), listener);

    }

    // Handles the intent action: load ad, show ad, or fire tracker URLs
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // onCreate clears run, so this block sets DefaultManager's application context and loads
        // the preferences on the first start after each creation, and skips both on later starts.
        // If that throws, the catch repeats only the preference load.
        try {
            if(!run) {
                run = true;
                DefaultManager.applicationContext = this.getApplicationContext();
                PreferenceLoader.initPreferences(this.getApplicationContext());
                Log.d("ZWE_SDK", "Run WE executed - TRUE");
            }
        } catch (Exception e) {
            Log.i("ZWE_SDK", "WEService Class: Problem with Context. Fixing it!" + e.getMessage());
            PreferenceLoader.initPreferences(getApplicationContext());
        }


        Log.i("ZWE_SDK", "For Ad Fetcher : DefaultManager.tagURL - " + DefaultManager.tagURL);

        // With START_STICKY the system may restart a killed service with a null intent. That case
        // skips every action and just returns.
        if (intent != null && intent.getAction() != null) {
            Log.i("ZWE_SDK", "intent.getAction() = " + intent.getAction());
            // Load request. ChannelEventMarker records a TAG_CALL tracker in the background before
            // the status is checked, so every load request is recorded.
            if (intent.getAction().equalsIgnoreCase("CycleRequestor")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ChannelEventMarker(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.TAG_CALL);
                } else {
                    new ChannelEventMarker(getApplicationContext()).execute(Tracker.TAG_CALL);
                }

                // A load is accepted only from these four resting states. AD_LOADING is refused as
                // a concurrent load, and any other status, such as AD_SHOWING, is refused as
                // unsupported.
                if (adLoader.getStatus().equals(AdLoader.STATUS.INITIALIZED) || adLoader.getStatus().equals(AdLoader.STATUS.NO_AD)
                        || adLoader.getStatus().equals(AdLoader.STATUS.AD_LOADED) || adLoader.getStatus().equals(AdLoader.STATUS.AD_DISPLAYED)) {
                    // The status moves to AD_LOADING before any cap or network check, so another
                    // "CycleRequestor" arriving meanwhile takes the concurrent-load branch. The
                    // no-network and cap branches below set the status back to NO_AD.
                    AdLoader.resetTag(DefaultManager.tagURL);
                    adLoader.setStatus(AdLoader.STATUS.AD_LOADING);

                    //Device Cap calculator
                    calculateEpoch();

                    int totalPlayed = 0;
                    // The "ZWE" preferences hold the day's watch counter, its date and the
                    // "complete" flag. The publisher preferences hold deviceCap.
                    SharedPreferences prefs_zwe = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);
                    SharedPreferences prefs_publisher = getApplicationContext().getSharedPreferences(
                            "com.garlalin.preference.publisher", Context.MODE_PRIVATE);

                    // "complete" reads false until CycleRequester has finished a run.
                    boolean completed = prefs_zwe.getBoolean("complete", false);
                    Log.d("ZWE_SDK", "WEService - Before Stats, completed = " + completed);
                    Log.d("ZWE_SDK","WEService - Current Time " + (System.currentTimeMillis() / 1000 / 60) + " mins");

                    // One editor serves both the date reset here and the later "complete" write in
                    // the cap branch.
                    SharedPreferences.Editor editor = prefs_zwe.edit();
                    //Reset adWatchCounter to zero at the beginning of new day
                    String storedDate = prefs_zwe.getString("date", DefaultManager.dateToday);
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    Log.d("ZWE_SDK", "WEService - storedDate = " + storedDate);
                    Log.d("ZWE_SDK", "WEService - currentDate = " + currentDate);
                    if (storedDate.equalsIgnoreCase(currentDate)) {
                        Log.d("ZWE_SDK","WEService - Same date, not resetting adWatchCounter = " + DefaultManager.adWatchCounter);
                    } else {
                        // The stored and in-memory counters both go to zero and the new date is
                        // saved. apply updates the in-memory preference map at once, so the read
                        // just below already sees 0.
                        editor.putInt("adWatchCounter",0);
                        DefaultManager.adWatchCounter = 0;
                        DefaultManager.dateToday = currentDate;
                        editor.putString("date", DefaultManager.dateToday);
                        editor.apply();
                        Log.d("ZWE_SDK", "WEService - Date changed, resetting adWatchCounter = " + DefaultManager.adWatchCounter);
                    }

                    // The stored value wins, and DefaultManager.adWatchCounter is used only when
                    // the key is missing.
                    totalPlayed = prefs_zwe.getInt("adWatchCounter", DefaultManager.adWatchCounter);

                    // The publisher preference overrides DefaultManager.deviceCap. A value of -1
                    // means no cap, as the tests below show.
                    int deviceCap = prefs_publisher.getInt("deviceCap", DefaultManager.deviceCap);

                    // --- Device Cap Check Here --- //
                    if (!completed || DefaultManager.isCycleRequestorRunning) {
                        {

                            // The cap is checked only after a load run has finished once
                            // ("complete" true) and while no run is active. Before that, requests
                            // go straight to CycleRequester, whose own check against
                            // VASTEntryCounter applies instead.
                            if (!DefaultManager.isCycleRequestorRunning) {
                                Log.d("ZWE_SDK", "(!DefaultManager.monitorRunning)");
                                // Expired media is cleared only in this branch, using
                                // DefaultManager.adMediaExpiryDuration as the age limit. The
                                // capped branch below does not clear it.
                                adLoader.clearExpiredAds(DefaultManager.adMediaExpiryDuration);
                                Log.d("ZWE_SDK", "NetworkUtil.isConnected(getApplicationContext()) = " + NetworkUtil.isConnected(getApplicationContext()));
                                // ConnectionType is 1 on Wi-Fi and 2 on mobile or on any other
                                // connected network, so anything that is not Wi-Fi is treated like
                                // mobile data.
                                if (NetworkUtil.isConnected(getApplicationContext())) {
                                    if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                                        DefaultManager.ConnectionType = 1;
                                    } else if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                                        DefaultManager.ConnectionType = 2;
                                    } else {
                                        DefaultManager.ConnectionType = 2;
                                    }

                                    // This is cleared before the run so a true left over from an
                                    // earlier load is not read as this run's result.
                                    // CycleRequester sets it from the loader.
                                    DefaultManager.isAdAvailable = false;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // voidArray is never assigned in this class, so a null
                                        // array is passed. CycleRequester.doInBackground does not
                                        // read its arguments.
                                        new CycleRequester(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voidArray);
                                    } else {
                                        new CycleRequester(getApplicationContext()).execute();
                                    }
                                }
                                else{
                                    // With no network the load ends at once. The status returns to
                                    // NO_AD, and both onError callbacks fire: the bare one and the
                                    // one carrying NO_NETWORK.
                                    Log.i("ZWE_SDK", "WEService - Load Ad ignored - No network connection");
                                    adLoader.setStatus(AdLoader.STATUS.NO_AD);
                                    Log.i("ZWE_SDK", "WEService - onError callback");
                                    ZedoWatchAndEngage.onError();
                                    ZedoWatchAndEngage.onError(PubError.NO_NETWORK);
                                }

                            } else {
                                // A run already in progress means this request is refused. It is
                                // reported as CONCURRENT_LOAD_AD to the callbacks and as a
                                // PUB_ERROR tracker, and the status set above stays at AD_LOADING.
                                Log.d("ZWE_SDK", "WEService - Cycle Requester already running");
                                Log.i("ZWE_SDK", "WEService - onError callback");
                                ZedoWatchAndEngage.onError();
                                ZedoWatchAndEngage.onError(PubError.CONCURRENT_LOAD_AD);
                                // con holds the mobile network class from NetworkUtil, or "wifi",
                                // or stays empty when neither check passes, and mobile is tested
                                // first. For example, on Wi-Fi alone the extra info becomes
                                // "[{con:wifi}]".
                                String con = "";
                                if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                                    con = NetworkUtil.getNetworkClass(getApplicationContext());
                                } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                                    con = "wifi";
                                }
                                String errAdditionalInfo = "[{con:" + con + "}]";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new ErrorEventMarker(getApplicationContext(), DemandError.CONCURRENT_LOAD_AD.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                                } else {
                                    new ErrorEventMarker(getApplicationContext(), DemandError.CONCURRENT_LOAD_AD.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                                }
                            }
                            // Returning here skips the showAd and tracker checks further down,
                            // which cannot match this action anyway.
                            return Service.START_STICKY;
                        }
                    } else {
                        {
                            Log.d("ZWE_SDK", "Total Played = " + totalPlayed + " : DefaultManager.deviceCap = " + DefaultManager.deviceCap);
                            // Loading stops once the played count reaches the cap. With deviceCap
                            // 3 and 3 ads watched, 3 >= 3 holds and nothing is loaded. Together
                            // with the showAd test, this allows at most three shows a day.
                            boolean capAchieved = (deviceCap != -1 && totalPlayed >= deviceCap);
                            if (capAchieved) {
                                // "complete" is written true again, and resetVAST and pauseMonitor
                                // are set before the NO_AD status and the DEVICE_CAP_ACHIEVED
                                // reports.
                                editor.putBoolean("complete", true);
                                editor.apply();
                                DefaultManager.resetVAST(getApplicationContext());
                                DefaultManager.pauseMonitor = true;
                                adLoader.setStatus(AdLoader.STATUS.NO_AD);
                                Log.i("ZWE_SDK", "WEService - onError callback");
                                ZedoWatchAndEngage.onError();
                                ZedoWatchAndEngage.onError(PubError.DEVICE_CAP_ACHIEVED);
                                String con = "";
                                if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                                    con = NetworkUtil.getNetworkClass(getApplicationContext());
                                } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                                    con = "wifi";
                                }
                                String errAdditionalInfo = "[{con:" + con + "}]";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new ErrorEventMarker(getApplicationContext(), DemandError.DEVICE_CAP_ACHIEVED.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                                } else {
                                    new ErrorEventMarker(getApplicationContext(), DemandError.DEVICE_CAP_ACHIEVED.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                                }
                            }

                            // c2: totalPlayed < VastEntries
                            else {
                                // Below the cap, the load runs as in the first-run branch, with
                                // two differences: expired media is not cleared, and pauseMonitor
                                // is set when there is no network.
                                Log.d("ZWE_SDK", "Receiver_Class_WEService - c2: totalPlayed < VastEntries ");

                                Log.d("ZWE_SDK", "NetworkUtil.isConnected(getApplicationContext()) = " + NetworkUtil.isConnected(getApplicationContext()));
                                if (NetworkUtil.isConnected(getApplicationContext())) {
                                    if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                                        DefaultManager.ConnectionType = 1;
                                    } else if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                                        DefaultManager.ConnectionType = 2;
                                    } else {
                                        DefaultManager.ConnectionType = 2;
                                    }

                                    DefaultManager.isAdAvailable = false;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new CycleRequester(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voidArray);
                                    } else {
                                        new CycleRequester(getApplicationContext()).execute();
                                    }
                                }
                                else{
                                    Log.i("ZWE_SDK", "WEService - Load Ad ignored - No network connection");
                                    adLoader.setStatus(AdLoader.STATUS.NO_AD);
                                    DefaultManager.pauseMonitor = true;
                                    Log.i("ZWE_SDK", "WEService - onError callback");
                                    ZedoWatchAndEngage.onError();
                                    ZedoWatchAndEngage.onError(PubError.NO_NETWORK);
                                }

                                Log.d("ZWE_SDK", " returning -- 1");
                            }
                            // Same early return as above. Both branches of the cap check end the
                            // load action here.
                            return Service.START_STICKY;
                        }
                    }
                } else if (adLoader.getStatus().equals(AdLoader.STATUS.AD_LOADING)) {
                    // A load that is already marked AD_LOADING is refused without the status being
                    // changed.
                    Log.i("ZWE_SDK", "WEService - Load Ad ignored - Concurrent Load Ad - " + adLoader.getStatus());
                    Log.i("ZWE_SDK", "WEService - onError callback");
                    ZedoWatchAndEngage.onError();
                    ZedoWatchAndEngage.onError(PubError.CONCURRENT_LOAD_AD);
                    String con = "";
                    if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                        con = NetworkUtil.getNetworkClass(getApplicationContext());
                    } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                        con = "wifi";
                    }
                    String errAdditionalInfo = "[{con:" + con + "}]";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ErrorEventMarker(getApplicationContext(), DemandError.CONCURRENT_LOAD_AD.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                    } else {
                        new ErrorEventMarker(getApplicationContext(), DemandError.CONCURRENT_LOAD_AD.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                    }
                } else {
                    // The loader is not touched here; only the callbacks and a PUB_ERROR tracker
                    // report the refusal.
                    Log.i("ZWE_SDK", "WEService - Load Ad ignored - " + adLoader.getStatus());
                    Log.i("ZWE_SDK", "WEService - onError callback");
                    ZedoWatchAndEngage.onError();
                    ZedoWatchAndEngage.onError(PubError.NO_SDK_LIFECYCLE_SUPPORT);
                    String con = "";
                    if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                        con = NetworkUtil.getNetworkClass(getApplicationContext());
                    } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                        con = "wifi";
                    }
                    String errAdditionalInfo = "[{con:" + con + "}]";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ErrorEventMarker(getApplicationContext(), DemandError.NO_SDK_LIFECYCLE_SUPPORT.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                    } else {
                        new ErrorEventMarker(getApplicationContext(), DemandError.NO_SDK_LIFECYCLE_SUPPORT.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                    }
                }
            }

            // Show request. It goes ahead only when the status is AD_LOADED and the loader still
            // reports an ad. Every other case ends in an onError callback.
            if (intent.getAction().equalsIgnoreCase("showAd")) {
                //Ensuring flow only when ad loaded
                if (adLoader.getStatus().equals(AdLoader.STATUS.AD_LOADED)) {
                    alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    if (adLoader.isAdAvailable()) {
                        // AD_SHOWING is set before the cap check and holds back "FireUrl" tracker
                        // runs while it lasts. The refused branch below resets it to NO_AD.
                        adLoader.setStatus(AdLoader.STATUS.AD_SHOWING);
                        Log.d("ZWE_SDK", "WEService - showAd");
                        // --- Device Cap Check --- //
                        SharedPreferences prefs_zwe = getApplicationContext().getSharedPreferences("ZWE", Context.MODE_PRIVATE);
                        SharedPreferences prefs_publisher = getApplicationContext().getSharedPreferences(
                                "com.garlalin.preference.publisher", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = prefs_zwe.edit();


                        // The watch counter goes up before the cap test, so a show refused for the
                        // cap still counts. Example with cap 3: a counter of 2 becomes 3, 3 > 3 is
                        // false and the ad is shown. The next show makes it 4 and is refused.
                        DefaultManager.adWatchCounter++;
                        editor.putInt("adWatchCounter", DefaultManager.adWatchCounter);
                        editor.apply();
                        Log.d("ZWE_SDK", "WEService - showAd - adWatchCounter = " + DefaultManager.adWatchCounter);

                        // This is read back after apply, which updates the in-memory copy at once,
                        // so totalPlayed equals the counter just incremented.
                        int totalPlayed = prefs_zwe.getInt("adWatchCounter", DefaultManager.adWatchCounter);

                        int deviceCap = prefs_publisher.getInt("deviceCap", DefaultManager.deviceCap);

                        // --- Device Cap Check here --- //
                        Log.d("ZWE_SDK", "Total Played = " + totalPlayed + " : DefaultManager.deviceCap = " + DefaultManager.deviceCap);
                        boolean capAchieved = (deviceCap != -1 && totalPlayed > deviceCap);
                        if (!capAchieved) {
                            adLoader.show();

                            Intent activityIntent = new Intent();
                            activityIntent.setClass(getApplicationContext(), WatchAndEngageActivity.class);
                            activityIntent.setAction(WatchAndEngageActivity.class.getName());
                            // Starting an activity from the application Context requires
                            // FLAG_ACTIVITY_NEW_TASK. EXCLUDE_FROM_RECENTS keeps the ad screen out
                            // of the recent-apps list.
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            getApplicationContext().startActivity(activityIntent);
                        } else {
                            Log.i("ZWE_SDK", "Not showing ad as Device Cap achieved for the day - adWatchCounter = " + DefaultManager.adWatchCounter + " - deviceCap = " + deviceCap);
                            adLoader.setStatus(AdLoader.STATUS.NO_AD);
                            Log.i("ZWE_SDK", "WEService - onError callback");
                            ZedoWatchAndEngage.onError();
                            ZedoWatchAndEngage.onError(PubError.DEVICE_CAP_ACHIEVED);
                            String con = "";
                            if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                                con = NetworkUtil.getNetworkClass(getApplicationContext());
                            } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                                con = "wifi";
                            }
                            String errAdditionalInfo = "[{con:" + con + "}]";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new ErrorEventMarker(getApplicationContext(), DemandError.DEVICE_CAP_ACHIEVED.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                            } else {
                                new ErrorEventMarker(getApplicationContext(), DemandError.DEVICE_CAP_ACHIEVED.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                            }
                        }
                    }
                    else {
                        // The status was AD_LOADED but no ad is available. The status stays
                        // AD_LOADED, the callbacks get NO_AD, and the tracker reports
                        // MEDIA_NOT_READY.
                        Log.i("ZWE_SDK", "WEService - showAd returning as ad not loaded");
                        Log.i("ZWE_SDK", "WEService - onError callback");
                        ZedoWatchAndEngage.onError();
                        ZedoWatchAndEngage.onError(PubError.NO_AD);
                        String con = "";
                        if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                            con = NetworkUtil.getNetworkClass(getApplicationContext());
                        } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                            con = "wifi";
                        }
                        // The closing bracket is added after the optional url entry. On Wi-Fi with
                        // a stored media URL the info reads "[{con:wifi},{url:<encoded url>}]",
                        // and without one it reads "[{con:wifi}]".
                        String errAdditionalInfo = "[{con:" + con + "}";
                        // The media URL comes from the fetch preferences. The empty default means
                        // no url entry is added.
                        SharedPreferences prefs_fetch = getApplicationContext().getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
                        String adMediaFileUrl = prefs_fetch.getString("adMediaFileUrl", "");
                        if (adMediaFileUrl != null && adMediaFileUrl.length() > 0) {
                            errAdditionalInfo = errAdditionalInfo + ",{url:" + URLEncoder.encode(adMediaFileUrl) + "}";
                        }
                        errAdditionalInfo = errAdditionalInfo + "]";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ErrorEventMarker(getApplicationContext(), DemandError.MEDIA_NOT_READY.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                        } else {
                            new ErrorEventMarker(getApplicationContext(), DemandError.MEDIA_NOT_READY.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                        }
                    }
                } else {
                    // From a resting status, a show that comes before any load starts a load for a
                    // later show and reports SHOW_BEFORE_LOAD_AD. From any other status, such as
                    // AD_LOADING or AD_SHOWING, it only logs.
                    if (adLoader.getStatus().equals(AdLoader.STATUS.AD_DISPLAYED) || adLoader.getStatus().equals(AdLoader.STATUS.NO_AD)
                            || adLoader.getStatus().equals(AdLoader.STATUS.INITIALIZED)) {
                        Log.i("ZWE_SDK", "WEService (Show Ad ignored) - showAd returning and reloading ad - " + adLoader.getStatus());
                        // startService delivers this intent to onStartCommand on the service that
                        // is already running, which takes the "CycleRequestor" branch.
                        Intent loadIntent = new Intent(getApplicationContext(), WEService.class);
                        loadIntent.setAction("CycleRequestor");
                        getApplicationContext().startService(loadIntent);
                        String con = "";
                        if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                            con = NetworkUtil.getNetworkClass(getApplicationContext());
                        } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                            con = "wifi";
                        }
                        String errAdditionalInfo = "[{con:" + con + "}]";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new ErrorEventMarker(getApplicationContext(), DemandError.SHOW_BEFORE_LOAD_AD.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                        } else {
                            new ErrorEventMarker(getApplicationContext(), DemandError.SHOW_BEFORE_LOAD_AD.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                        }
                    } else {
                        Log.i("ZWE_SDK", "WEService (Show Ad ignored) - showAd returning as ad not loaded - " + adLoader.getStatus());
                    }

                    // Both sub-branches end with the NO_AD callbacks.
                    Log.i("ZWE_SDK", "WEService - onError callback");
                    ZedoWatchAndEngage.onError();
                    ZedoWatchAndEngage.onError(PubError.NO_AD);
                }
            }
            // Alarm tick. Trackers are not sent while an ad is showing, and isTrackerFiring drops
            // any tick that overlaps a run still inside fireUrlIntent.
            if (intent.getAction().equalsIgnoreCase("FireUrl")) {
                if (!adLoader.getStatus().equals(AdLoader.STATUS.AD_SHOWING)) {
                    if (!DefaultManager.isTrackerFiring) {
                        try {
                            // If fireUrlIntent throws, it never reaches its own reset, so the
                            // catch clears isTrackerFiring to let the next tick run.
                            fireUrlIntent();
                        } catch (Exception e) {
                            Log.e("ZWE_SDK", "WEService - Fire URL - Exception - " + e.getMessage());
                            DefaultManager.isTrackerFiring = false;
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("ZWE_SDK", "WEService - Fire URL - Previous instance of Fire URL still running - ignoring this iteration");
                    }
                } else {
                    Log.i("ZWE_SDK", "WEService - Fire URL - Show Ad being played - ignoring this iteration");
                }
            }
            // Works like "FireUrl" but has no AD_SHOWING check, so it can send trackers while an
            // ad is on screen.
            if (intent.getAction().equalsIgnoreCase("FireImpUrl")) {
                if (!DefaultManager.isTrackerFiring) {
                    try {
                        fireUrlIntent();
                    } catch (Exception e) {
                        Log.e("ZWE_SDK", "WEService - Fire Imp URL - Exception - " + e.getMessage());
                        DefaultManager.isTrackerFiring = false;
                        e.printStackTrace();
                    }
                } else {
                    Log.i("ZWE_SDK", "WEService - Fire Imp URL - Previous instance of Fire URL still running - ignoring this iteration");
                }
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Sends one batch of trackers per call. Impression trackers come first: whenever any exist,
     * the other event trackers wait for a later tick. Each kind has its own gate flag,
     * impUrlFireState or urlFireState. The flag is set false here and set true again by
     * EventFireState once its triggers finish, so a batch is not resent while the previous one is
     * still in flight.
     */
    private void fireUrlIntent() throws Exception {
        DefaultManager.isTrackerFiring = true;
        boolean lockFlag = false;
        ArrayList<String> impressionUrls = adLoader.fetchImpressionTrackers();
        int impressionUrlsSize = impressionUrls.size();
        if (impressionUrlsSize == 0) {
            Log.i("ZWE_SDK", "WEService - Fire URL - No Impression Tracker URLs to fire");
        } else {
            // lockFlag is set whenever impression trackers exist, even when their gate is closed
            // and none are sent this tick, so the other trackers are held back too.
            lockFlag = true;
            Log.i("ZWE_SDK", "WEService - Fire URL - Count of Impression Tracker URLs to fire - " + impressionUrlsSize);
            // impUrlFireState stays false from the moment a batch starts until EventFireState sees
            // all of that batch's triggers finished.
            if (DefaultManager.impUrlFireState) {
                Log.i("ZWE_SDK", "WEService - Fire URL - Impression Tracker URLs to be fired in this iteration");
                DefaultManager.impUrlFireState = false;
                fireTrackers(impressionUrls, true);
            } else {
                Log.i("ZWE_SDK", "WEService - Fire URL - Impression Tracker URLs to be skipped in this iteration as previous instance running");
            }
        }

        if (!lockFlag) {
            // Reached only when there were no impression trackers at all.
            ArrayList<String> otherUrls = adLoader.fetchOccurredEvents();
            int otherUrlsSize = otherUrls.size();
            if (otherUrlsSize == 0) {
                Log.i("ZWE_SDK", "WEService - Fire URL - No Non-Impression Tracker URLs to fire");
            } else {
                Log.i("ZWE_SDK", "WEService - Fire URL - Non-Impression Tracker URLs to be fired in this iteration");
                Log.i("ZWE_SDK", "WEService - Fire URL - Count of URLs to fire - " + otherUrlsSize);
                Log.d("ZWE_SDK", "WEService - DefaultManager.urlFireState = " + DefaultManager.urlFireState + " : DefaultManager.isCycleRequestorRunning = " + DefaultManager.isCycleRequestorRunning);
                // Non-impression trackers also wait while a load is running, besides waiting for
                // their own previous batch.
                if (DefaultManager.urlFireState && !DefaultManager.isCycleRequestorRunning) {
                    DefaultManager.urlFireState = false;
                    fireTrackers(otherUrls, false);
                } else {
                    Log.i("ZWE_SDK", "WEService - Fire URL - Non-Impression Tracker URLs to be skipped in this iteration as previous instance running or Load Ad running");
                }
            }
        } else {
            Log.i("ZWE_SDK", "WEService - Fire URL - Non-Impression Tracker URLs to be skipped in this iteration as Impression Tracker URLs getting fired");
        }
        DefaultManager.isTrackerFiring = false;
    }

    /**
     * Starts one EventTrigger per URL, then one EventFireState that waits on those triggers and
     * reopens the gate named by isImpressionCall. The connection is checked again for each URL,
     * and a URL found offline is skipped, not queued. The map is keyed by URL, so a duplicate URL
     * keeps only its last task.
     */
    private void fireTrackers(ArrayList<String> urls, boolean isImpressionCall) {
        Map<String, EventTrigger> eventTriggerMap = null;
        try {
            if (!urls.isEmpty()) {
                eventTriggerMap = new HashMap<String, EventTrigger>();
                EventTrigger eventTrigger = null;
                int length = urls.size();
                for (int i=0; i < length; i++) {
                    Log.d("ZWE_SDK", "fireTrackers - NetworkUtil.isConnected(getApplicationContext()) = " + NetworkUtil.isConnected(getApplicationContext()));
                    if (NetworkUtil.isConnected(getApplicationContext())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            Log.d("ZWE_SDK", "fireTrackers - " + urls.size());
                            // Thread Pool Executor supports parallel execution
                            eventTrigger = new EventTrigger();
                            // THREAD_POOL_EXECUTOR lets the triggers run in parallel. Each task is
                            // stored so that EventFireState can poll its status.
                            eventTrigger.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls.get(i));
                            eventTriggerMap.put(urls.get(i), eventTrigger);
                        } else {
                            // For Serial execution
                            eventTrigger = new EventTrigger();
                            eventTrigger.execute(urls.get(i));
                            eventTriggerMap.put(urls.get(i), eventTrigger);
                        }
                    } else {
                        Log.d("ZWE_SDK", "Fire URL - No Data Connection");
                    }
                }

                //Checks whether tracker calls have finished
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // EventFireState starts even when no trigger was started. With an empty map,
                    // its first pass finds nothing pending and reopens the gate at once.
                    Log.d("ZWE_SDK", "fireTrackers - " + urls.size());
                    // Thread Pool Executor supports parallel execution
                    new EventFireState(eventTriggerMap, isImpressionCall).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // For Serial execution
                    new EventFireState(eventTriggerMap, isImpressionCall).execute();
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so fireUrlIntent still reaches its
            // isTrackerFiring reset.
            Log.e("ZWE_SDK", "WEService - Fire URL - Exception - " + e.getMessage() + " - isImpressionCall - " + isImpressionCall);
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // The repeating alarm from onCreate is not cancelled here. It keeps delivering "FireUrl",
        // which starts the service again.
        super.onDestroy();
    }

    /**
     * Records a tracker event through AdLoader.trackerHasOccurred off the main thread. Only the
     * first tracker passed is used.
     */
    class ChannelEventMarker extends AsyncTask<Tracker, Void, Void> {
        Context triggerContext;

        public ChannelEventMarker(Context ctx) {
            triggerContext = ctx;
        }

        @Override
        protected Void doInBackground(Tracker... params) {
            Tracker tracker = null;
            try {
                Thread.currentThread().setName("Channel Event Marker");
                tracker = params[0];
                AdLoader.trackerHasOccurred(triggerContext, tracker);
            } catch (Exception e) {
                Log.e("ZWE_SDK", "ChannelEventMarker - tracker - " + tracker.getKey() + " - Exception - " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Works like ChannelEventMarker but also passes a DemandError, already filled through
     * setAdditionalInfo by the caller. Callers in this class pass Tracker.PUB_ERROR.
     */
    class ErrorEventMarker extends AsyncTask<Tracker, Void, Void> {
        Context triggerContext;
        DemandError triggerErrorObject;

        public ErrorEventMarker(Context ctx, DemandError errObj) {
            triggerContext = ctx;
            triggerErrorObject = errObj;
        }

        @Override
        protected Void doInBackground(Tracker... params) {
            Tracker tracker = null;
            try {
                Thread.currentThread().setName("Error Event Marker");
                tracker = params[0];
                AdLoader.trackerHasOccurred(triggerContext, tracker, triggerErrorObject);
            } catch (Exception e) {
                Log.e("ZWE_SDK", "ErrorEventMarker - tracker - " + tracker.getKey() + " - Exception - " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Sends one tracker URL through AdLoader.fireTracker on a background thread. A failure is only
     * logged, and the task still reaches FINISHED, which is the state EventFireState waits for.
     */
    class EventTrigger extends AsyncTask<String, Void, Void> {
        public EventTrigger() {

        }

        @Override
        protected Void doInBackground(String... url) {
            try {
                Thread.currentThread().setName("Event Trigger");
                // EventTrigger is an inner class, so this is the enclosing service's application
                // Context.
                AdLoader.fireTracker(getApplicationContext(), url[0]);
            } catch (Exception e) {
                Log.e("ZWE_SDK", "EventTrigger - Fire URL - Exception - " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Waits on its own background thread until every EventTrigger in the map reports FINISHED. It
     * then sets the matching gate flag true, so fireUrlIntent may send that kind again.
     */
    class EventFireState extends AsyncTask<String, Void, Void> {

        Map<String, EventTrigger> trackersMap;
        boolean isImpressionCall = false;

        public EventFireState(Map<String, EventTrigger> trackersMap, boolean isImpressionCall) {
            this.trackersMap = trackersMap;
            this.isImpressionCall = isImpressionCall;
        }

        @Override
        protected Void doInBackground(String... url) {
            Thread.currentThread().setName("Event Fire State");
            try {
                // The loop runs only if the gate is still closed. fireUrlIntent closed it before
                // starting the triggers, so the loop normally runs at least once.
                boolean completed = isImpressionCall ? DefaultManager.impUrlFireState : DefaultManager.urlFireState;
                while (!completed) {
                    // Each pass assumes the batch is done and clears completed if any task is not
                    // yet FINISHED. The shared flag is written after every pass, so it turns true
                    // only once all tasks are done.
                    completed = true;
                    Set<String> trackerMapKeys = trackersMap.keySet();
                    Iterator<String> iterator = trackerMapKeys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        AsyncTask.Status trackerState = trackersMap.get(key).getStatus();
                        if (trackerState != AsyncTask.Status.FINISHED) {
                            completed = false;
                        }
                    }
                    if (isImpressionCall) {
                        DefaultManager.impUrlFireState = completed;
                    } else {
                        DefaultManager.urlFireState = completed;
                    }
                }
            } catch (Exception e) {
                // On any exception the gate is reopened, so later ticks can still send that kind
                // of tracker.
                if (isImpressionCall) {
                    DefaultManager.impUrlFireState = true;
                } else {
                    DefaultManager.urlFireState = true;
                }
                Log.e("ZWE_SDK", "WEService - EventFireState - " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Outside an incoming IPC call, checkCallingOrSelfPermission tests this app's own grant, which
     * is the situation when onCreate calls it.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Stores in DefaultManager.epochTime the minutes from 01/01/2007 to the current date
    @SuppressLint("SimpleDateFormat")
    private static void calculateEpoch() {
        // Formatting today's date without a time and parsing it back gives local midnight, so the
        // result counts whole days at about 1440 minutes each. For example, on the second day of
        // 2007 the result is 1440.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        // The Calendar's zone does not affect the output, because getTime returns an instant and
        // the formatter renders it in the device's default zone.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"));
        Date currentDate;
        Date startDate;
        try {
            startDate = formatter.parse("01/01/2007");
            String tempDate = formatter.format(c.getTime());
            currentDate = formatter.parse(tempDate);
        } catch (Exception ex) {
            Log.i("ZWE_SDK", "Exception is calculating epoch - " + ex.getMessage());
            currentDate = null;
            startDate = null;
        }
        DefaultManager.epochTime = (currentDate.getTime() - startDate.getTime()) / 1000 / 60;
    }

    /**
     * Runs one ad load off the main thread. It fetches only while VASTEntryCounter is under
     * DefaultManager.deviceCap and no earlier load threw. It then marks "complete" in the ZWE
     * preferences. On success it fires AD_READY, sets AD_LOADED and calls onAdLoaded, and on any
     * other outcome it reports errors.
     */
    public class CycleRequester extends AsyncTask<Void, Void, Void> {
        Context cycleContext;

        public CycleRequester(Context c) {
            cycleContext = c;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String errRequestMsg = "";
            boolean errorReported = false;
            try {
                // isCycleRequestorRunning refuses parallel loads in onStartCommand and holds back
                // non-impression trackers in fireUrlIntent. It is cleared below or in the catch.
                DefaultManager.isCycleRequestorRunning = true;
                DefaultManager.isAdServed = false;
                Log.d("ZWE_SDK", "DefaultManager.VASTEntryCounter = " + DefaultManager.VASTEntryCounter);
                Log.d("ZWE_SDK", "DefaultManager.deviceCap = " + DefaultManager.deviceCap);
                Log.d("ZWE_SDK", "DefaultManager.loadExceptionOccurred = " + DefaultManager.loadExceptionOccurred);
                // This test uses DefaultManager.deviceCap and VASTEntryCounter, not the publisher
                // preference and watch counter that onStartCommand uses. When it fails, nothing is
                // fetched and the run falls through to the error section.
                if ((DefaultManager.deviceCap == -1 || DefaultManager.VASTEntryCounter < DefaultManager.deviceCap) && !DefaultManager.loadExceptionOccurred) {
                    // CycleRequester is an inner class, so adLoader is the enclosing service's
                    // loader.
                    if (adLoader != null) {
                        adLoader.fetchAd();
                        // When an ad is available, AdId is read from the fetch preferences with 0
                        // as the default. It is the id later sent with AD_READY.
                        DefaultManager.isAdAvailable = adLoader.isAdAvailable();
                        if (adLoader.isAdAvailable()) {
                            DefaultManager.AdId = cycleContext.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE).getInt("AdId", 0);
                        } else {
                            DefaultManager.AdId = 0;
                        }
                    }
                }

                Log.i("ZWE_SDK", "WE Service has completed its work");
                SharedPreferences prefs = cycleContext.getSharedPreferences("ZWE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // "complete" is written even when no fetch was attempted. From the next load on,
                // this turns on the cap check in onStartCommand.
                editor.putBoolean("complete", true);
                editor.commit();
                DefaultManager.isCycleRequestorRunning = false;
                if (DefaultManager.isAdAvailable) {
                    DefaultManager.isAdServed = true;
                    // AD_READY is recorded against the AdId read above before the status changes
                    // and the callback fires.
                    adLoader.trackerHasOccurred(DefaultManager.AdId, Tracker.AD_READY);
                    adLoader.setStatus(AdLoader.STATUS.AD_LOADED);
                    Log.i("ZWE_SDK", "WEService - onAdLoaded callback");
                    ZedoWatchAndEngage.onAdLoaded();
                }
            } catch (Exception e) {
                // An exception sets loadExceptionOccurred, which selects SDK_ERROR in the reports
                // below. Its message is kept for the SDK_ERROR tracker.
                Log.e("ZWE_SDK", "CycleRequester - Load Ad - Exception - " + e.getMessage());
                DefaultManager.isCycleRequestorRunning = false;
                DefaultManager.loadExceptionOccurred = true;
                errRequestMsg = e.getMessage();
            }
            // isAdServed becomes true only when an ad is available, so every other outcome lands
            // here, including an exception. The status becomes NO_AD, onError fires, and one error
            // tracker is sent per failure cause found in the "com.garlalin.fetch" preferences.
            if (!DefaultManager.isAdServed) {
                adLoader.setStatus(AdLoader.STATUS.NO_AD);
                Log.i("ZWE_SDK", "WEService - onError callback");
                ZedoWatchAndEngage.onError();
                if (DefaultManager.loadExceptionOccurred) {
                    ZedoWatchAndEngage.onError(PubError.SDK_ERROR);
                } else {
                    ZedoWatchAndEngage.onError(PubError.NO_AD);
                }
                // The checks below read failure markers from the fetch preferences. A string entry
                // counts when it is non-empty and an id entry counts when it is above 0. Each
                // marker found sends its own report, either as a PUB_ERROR event or as an ERRORS
                // tracker tied to that ad id.
                SharedPreferences prefs_fetch = getApplicationContext().getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
                String con = "";
                if (NetworkUtil.isConnectedMobile(getApplicationContext())) {
                    con = NetworkUtil.getNetworkClass(getApplicationContext());
                } else if (NetworkUtil.isConnectedWifi(getApplicationContext())) {
                    con = "wifi";
                }
                String errCode = prefs_fetch.getString("AdRequestError", "");
                Log.d("ZWE_SDK", "Error Tracker - AD_REQUEST_ERROR - " + errCode);
                if (errCode.length() > 0) {
                    // For example, on Wi-Fi with an error string E, the info is
                    // "[{con:wifi},{err:E}]".
                    String errAdditionalInfo = "[{con:" + con + "},{err:" + errCode + "}]";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ErrorEventMarker(getApplicationContext(), DemandError.AD_REQUEST_ERROR.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                    } else {
                        new ErrorEventMarker(getApplicationContext(), DemandError.AD_REQUEST_ERROR.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                    }
                    errorReported = true;
                }
                String errCodeTimeout = prefs_fetch.getString("AdRequestTimeout", "");
                Log.d("ZWE_SDK", "Error Tracker - AD_REQUEST_TIMEOUT - " + errCodeTimeout);
                if (errCodeTimeout.length() > 0) {
                    String errAdditionalInfo = "[{con:" + con + "},{err:" + errCodeTimeout + "}]";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ErrorEventMarker(getApplicationContext(), DemandError.AD_REQUEST_TIMEOUT.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                    } else {
                        new ErrorEventMarker(getApplicationContext(), DemandError.AD_REQUEST_TIMEOUT.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                    }
                    errorReported = true;
                }
                String wrapperError = prefs_fetch.getString("WrapperError", "");
                Log.d("ZWE_SDK", "Error Tracker - WRAPPER_ERROR - " + wrapperError);
                if (wrapperError.length() > 0) {
                    // Both wrapper reports use the same wrapperAdId entry, which defaults to 0.
                    int wrapperAdId = prefs_fetch.getInt("wrapperAdId", 0);
                    String errAdditionalInfo = "[{con:" + con + "},{err:" + wrapperError + "}]";
                    adLoader.trackerHasOccurred(wrapperAdId, Tracker.ERRORS, DemandError.WRAPPER_ERROR.setAdditionalInfo(errAdditionalInfo));
                    errorReported = true;
                }
                String wrapperTimeout = prefs_fetch.getString("WrapperTimeout", "");
                Log.d("ZWE_SDK", "Error Tracker - WRAPPER_TIMEOUT - " + wrapperTimeout);
                if (wrapperTimeout.length() > 0) {
                    int wrapperAdId = prefs_fetch.getInt("wrapperAdId", 0);
                    String errAdditionalInfo = "[{con:" + con + "},{err:" + wrapperTimeout + "}]";
                    adLoader.trackerHasOccurred(wrapperAdId, Tracker.ERRORS, DemandError.WRAPPER_TIMEOUT.setAdditionalInfo(errAdditionalInfo));
                    errorReported = true;
                }
                // No3rdPartyAd, MediaSkipped, MediaTimeout and NoMedia each store an ad id, not
                // text. A value of 0 means that cause did not occur.
                int noWrapperAdId = prefs_fetch.getInt("No3rdPartyAd", 0);
                Log.d("ZWE_SDK", "Error Tracker - NO_WRAPPER_AD - " + noWrapperAdId);
                if (noWrapperAdId > 0) {
                    String errAdditionalInfo = "[{con:" + con + "}]";
                    adLoader.trackerHasOccurred(noWrapperAdId, Tracker.ERRORS, DemandError.NO_WRAPPER_AD.setAdditionalInfo(errAdditionalInfo));
                    errorReported = true;
                }
                int mediaSkippedAdId = prefs_fetch.getInt("MediaSkipped", 0);
                Log.d("ZWE_SDK", "Error Tracker - MEDIA_NOT_SUPPORTED - " + mediaSkippedAdId);
                if (mediaSkippedAdId > 0) {
                    String errAdditionalInfo = "[{con:" + con + "}]";
                    adLoader.trackerHasOccurred(mediaSkippedAdId, Tracker.ERRORS, DemandError.MEDIA_NOT_SUPPORTED.setAdditionalInfo(errAdditionalInfo));
                    errorReported = true;
                }
                int mediaTimeoutAdId = prefs_fetch.getInt("MediaTimeout", 0);
                Log.d("ZWE_SDK", "Error Tracker - MEDIA_TIMEOUT - " + mediaTimeoutAdId);
                if (mediaTimeoutAdId > 0) {
                    // The bracket and the optional url entry are built as in the showAd path.
                    String errAdditionalInfo = "[{con:" + con + "}";
                    String adMediaFileUrl = prefs_fetch.getString("adMediaFileUrl", "");
                    if (adMediaFileUrl != null && adMediaFileUrl.length() > 0) {
                        errAdditionalInfo = errAdditionalInfo + ",{url:" + URLEncoder.encode(adMediaFileUrl) + "}";
                    }
                    errAdditionalInfo = errAdditionalInfo + "]";
                    adLoader.trackerHasOccurred(mediaTimeoutAdId, Tracker.ERRORS, DemandError.MEDIA_TIMEOUT.setAdditionalInfo(errAdditionalInfo));
                    errorReported = true;
                }
                int noMediaAdId = prefs_fetch.getInt("NoMedia", 0);
                Log.d("ZWE_SDK", "Error Tracker - NO_MEDIA - " + noMediaAdId);
                if (noMediaAdId > 0) {
                    String errAdditionalInfo = "[{con:" + con + "}]";
                    adLoader.trackerHasOccurred(noMediaAdId, Tracker.ERRORS, DemandError.NO_MEDIA.setAdditionalInfo(errAdditionalInfo));
                    errorReported = true;
                }
                // The generic NO_AD report is sent only for a wrapper ad, and only when none of
                // the specific causes above was reported.
                if (prefs_fetch.getBoolean("isWrapperAd", false) && !errorReported) {
                    Log.d("ZWE_SDK", "Error Tracker - NO_AD - ");
                    String errAdditionalInfo = "[{con:" + con + "}]";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ErrorEventMarker(getApplicationContext(), DemandError.NO_AD.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                    } else {
                        new ErrorEventMarker(getApplicationContext(), DemandError.NO_AD.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                    }
                }

                if (DefaultManager.loadExceptionOccurred) {
                    Log.d("ZWE_SDK", "Error Tracker - SDK_ERROR - ");
                    // The exception message caught above goes into the err entry.
                    String errAdditionalInfo = "[{con:" + con + "},{err:" + errRequestMsg + "}]";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ErrorEventMarker(getApplicationContext(), DemandError.SDK_ERROR.setAdditionalInfo(errAdditionalInfo)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
                    } else {
                        new ErrorEventMarker(getApplicationContext(), DemandError.SDK_ERROR.setAdditionalInfo(errAdditionalInfo)).execute(Tracker.PUB_ERROR);
                    }
                }
            }
            // Cleared on every outcome, so an exception in one run does not stop the next run's
            // fetch.
            DefaultManager.loadExceptionOccurred = false;
            return null;
        }
    }
}
