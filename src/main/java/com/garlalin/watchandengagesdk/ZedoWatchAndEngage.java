/*
 * Static entry point through which a host app starts the SDK, checks for ads, loads and shows
 * them, and receives lifecycle callbacks. initialize stores the host Context and AdBehavior
 * listener in static fields, records user-agent and integration-type preferences, and starts a
 * JsonRequester task that downloads the config JSON. On the main thread, that task applies changed
 * preferences through PreferenceLoader, starts WEService and sets DefaultManager.isInitialized,
 * which loadAd and showAd require before they send their actions to WEService. The on... methods
 * relay events to the listener, posting to the stored Activity's UI thread when there is one,
 * while ChannelEventMarker and EventTrigger send tracking calls on the AsyncTask thread pool.
 */
package com.garlalin.watchandengagesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.errors.DemandError;
import com.garlalin.fetch.util.DeviceUtils;
import com.garlalin.watchandengagesdk.errors.PubError;
import com.garlalin.watchandengagesdk.listener.AdBehavior;
import com.garlalin.fetch.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Zedo SDK Adaptor class
 * This SDK class has provisions that are to be used by other Classes which use SDK.
 * **/

public final class ZedoWatchAndEngage{

	/**
	 * Set only when initialize receives an Activity, and never cleared afterwards. Callbacks use
	 * it to reach the UI thread, and it is preferred over jsonRequesterContext for tracking and
	 * preferences.
	 */
	private static Activity jsonRequesterActivity = null;
	/**
	 * Context from the last initialize call with a non-empty URL; used as the fallback whenever no
	 * Activity is stored.
	 */
	private static Context jsonRequesterContext = null;
	/**
	 * Host listener, replaced only when initialize gets a non-null object, so passing null keeps
	 * an earlier listener. Every relay checks it for null before calling.
	 */
	private static AdBehavior adBehaviorDelegate = null;
	private static boolean isDemo = false;
	private static Toast toast = null;
	/**
	 * Set by initialize and cleared only at the end of JsonRequester.onPostExecute, so calls made
	 * while the config request is running are ignored.
	 */
	private static boolean isInitializing = false;
	/**
	 * Compared with DeviceUtils.getAndroidVersion() in isBlocked by exact string equality.
	 */
	private static String ANDROID_VERSION_8="8.0.0";
	/**
	 * Initialize SDK with the JSON URL provided by Zedo
	 * **/

	public static void initialize(String jsonURL, AdBehavior adBehaviorObject, Context jsonRequesterContext){
		// Defaults to native integration, so the WebView user agent is captured and stored.
		initialize(jsonURL, adBehaviorObject, jsonRequesterContext, true);
	}

	/**
	 * Initialize SDK with the JSON URL provided by Zedo
	 * **/

	public static void initialize(String jsonURL, AdBehavior adBehaviorObject, Context jsonRequesterContext, boolean isNative){

		Log.i("ZWE_SDK", "Zedo SDK Version - 3.8.5.3");
		Log.i("ZWE_SDK", "SDK Integration type - "+ (isNative?"Native":"Non-Native"));

		// While the flag is set, a second call only logs, even with a different URL or listener,
		// and no preference is written.
		if(!isInitializing){
			isInitializing = true;

			// The user agent is read only for native integration; the "isNative" value passed is
			// stored either way, since AdRequester reports it in the ct parameter.
			if(isNative){
				SharedPreferences publisherPrefs = jsonRequesterContext.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = publisherPrefs.edit();
				String userAgentFromContext = "";
				try {
					// A throwaway WebView is created only to read its default user agent and is
					// destroyed at once. If creating it throws, for example off the main thread or
					// without a WebView provider, the http.agent system property is stored
					// instead.
					WebView webView = new WebView(jsonRequesterContext);
					userAgentFromContext = webView.getSettings().getUserAgentString();
					webView.destroy();
				}catch (Exception e){
					Log.i("ZWE_SDK", "Not able to get User Agent from WebView");
					userAgentFromContext = System.getProperty("http.agent");
				}
				// Only logged for comparison; the stored value is userAgentFromContext.
				String userAgentFromSystem = System.getProperty("http.agent");
				Log.d("ZWE_SDK", "userAgentFromContext > "+userAgentFromContext);
				Log.d("ZWE_SDK", "userAgentFromSystem > "+userAgentFromSystem);
				editor.putString("userAgentFromContext", userAgentFromContext);
				if(publisherPrefs.contains("isNative")) {
					editor.remove("isNative");
				}
				editor.putBoolean("isNative", isNative);
				// apply updates the in-memory preferences at once and writes to disk in the
				// background, so AdRequester reads the new values immediately.
				editor.apply();
			}else{
				// Non-native integration writes only the flag, leaving any userAgentFromContext
				// from an earlier native run in place.
				jsonRequesterContext.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE).edit().putBoolean("isNative", false).apply();
			}

			// A null or empty URL starts no request and leaves the stored context, Activity and
			// listener untouched.
			if(jsonURL!=null && jsonURL.length()>0){

				if(adBehaviorObject!= null){
					//Assigning callback to implementation
					adBehaviorDelegate = adBehaviorObject;
				}

				// Only an Activity offers runOnUiThread; an application Context leaves
				// jsonRequesterActivity as it was.
				if(jsonRequesterContext instanceof Activity){
					jsonRequesterActivity = (Activity) jsonRequesterContext;
				}

				ZedoWatchAndEngage.jsonRequesterContext = jsonRequesterContext;

				// From HONEYCOMB on, plain execute runs AsyncTasks one at a time on a single
				// thread, so the thread pool executor lets the download run beside other SDK
				// tasks. Older versions already run execute in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new JsonRequester(jsonRequesterContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonURL);
				}else {
					new JsonRequester(jsonRequesterContext).execute(jsonURL);
				}

			}else{
				Log.i("ZWE_SDK", "Please provide valid JSON URL");
				// No request runs, so nothing else would clear the flag for a later initialize.
				isInitializing = false;
			}

		}else{
			Log.d("ZWE_SDK", "Zedo has already been initialized or being initialized");
		}
	}

	/**
	 * Check if SDK Initialization is complete
	 * **/

	public static boolean isInitialized(){
		// Reads the flag written in JsonRequester.onPostExecute: false while the request runs and
		// after any failed outcome.
		Log.i("ZWE_SDK", "ZedoWatchAndEngage - isInitialized = "+DefaultManager.isInitialized);
		return DefaultManager.isInitialized;
	}

	/**
	 * True only when the version string is exactly "8.0.0" and the configured end-card orientation
	 * is "landscape". For example, "8.1.0", or "8.0.0" with a portrait end card, is not blocked.
	 * Any exception while reading either value is logged and counted as not blocked.
	 */
	private static boolean isBlocked(){
		boolean isBlocked = false;
		try{
			String androidVersion = DeviceUtils.getAndroidVersion();
			Log.d("ZWE_SDK","Android Version = "+androidVersion);
			if(androidVersion!=null && androidVersion.equals(ANDROID_VERSION_8) && DefaultManager.endCardOrientation.equals("landscape")){
				isBlocked = true;
				return isBlocked;
			}else{
				return isBlocked;
			}

		}catch(Exception e){
			Log.e("ZWE_SDK", "ZedoWatchAndEngage:isBlocked - "+e.getMessage());
			return isBlocked;
		}
	}

    /**
     * Check if SDK Ad is available
     * **/
    public static boolean isAdAvailable(){

		if(DefaultManager.isInitialized){

			// With trackShowAd false, every availability check counts as an ad opportunity;
			// otherwise showAd records the opportunity instead.
			if(!DefaultManager.trackShowAd){
				// Tracked with the stored Activity if present, else the stored Context; with
				// neither, no opportunity is tracked.
				if(jsonRequesterActivity != null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						new ChannelEventMarker(jsonRequesterActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.AD_OPPORTUNITY);
					}else {
						new ChannelEventMarker(jsonRequesterActivity).execute(Tracker.AD_OPPORTUNITY);
					}
				}else if(jsonRequesterContext!=null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						new ChannelEventMarker(jsonRequesterContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.AD_OPPORTUNITY);
					}else {
						new ChannelEventMarker(jsonRequesterContext).execute(Tracker.AD_OPPORTUNITY);
					}
				}
			}

			//Ad is loaded but not yet reported as available: track a media-not-ready error
			if(AdLoader.getStatus().equals(AdLoader.STATUS.AD_LOADED) && !DefaultManager.isAdAvailable){
				if(jsonRequesterActivity != null){
					String con = "";
					// con is the mobile network class, "wifi", or empty when neither connection is
					// reported. On Wi-Fi, errInfo becomes "[{con:wifi}]".
					if(NetworkUtil.isConnectedMobile(jsonRequesterActivity)){
						con = NetworkUtil.getNetworkClass(jsonRequesterActivity);
					}else if(NetworkUtil.isConnectedWifi(jsonRequesterActivity)){
						con = "wifi";
					}

					String errInfo = "[{con:"+con+"}]";
					SharedPreferences fetchPrefs = jsonRequesterActivity.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
					// Id last stored under "AdId" in the fetch preferences, or 0 when none is
					// stored.
					int adId = fetchPrefs.getInt("AdId",0);
					AdLoader.trackerHasOccurred(jsonRequesterActivity, adId, Tracker.ERRORS, DemandError.MEDIA_NOT_READY.setAdditionalInfo(errInfo));
				}else if(jsonRequesterContext!=null){
					String con = "";
					if(NetworkUtil.isConnectedMobile(jsonRequesterContext)){
						con = NetworkUtil.getNetworkClass(jsonRequesterContext);
					}else if(NetworkUtil.isConnectedWifi(jsonRequesterContext)){
						con = "wifi";
					}

					String errInfo = "[{con:"+con+"}]";
					SharedPreferences fetchPrefs = jsonRequesterContext.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
					int adId = fetchPrefs.getInt("AdId",0);
					AdLoader.trackerHasOccurred(jsonRequesterContext, adId, Tracker.ERRORS, DemandError.MEDIA_NOT_READY.setAdditionalInfo(errInfo));
				}
			}

			Log.i("ZWE_SDK", "ZedoWatchAndEngage - isAdAvailable = "+DefaultManager.isAdAvailable);
		}else{
			Log.i("ZWE_SDK", "SDK not initialized");
		}

		// Returned even when not initialized, as whatever DefaultManager.isAdAvailable currently
		// holds.
		return DefaultManager.isAdAvailable;
	}

	private static void showToast(String toastMessage){
		if(isDemo){
			Context context = jsonRequesterContext;
		}
	}

	/**
	 * Start loading an Ad
	 * **/

	public static void loadAd(Context loadContext){
		showToast("Loading Ad");
		// The actual loading happens in WEService under the "CycleRequestor" action; this method
		// only starts it.
		if(DefaultManager.isInitialized){
			try {
				Intent cycleRequestorIntent = new Intent(loadContext, WEService.class);
				cycleRequestorIntent.setAction("CycleRequestor");
				// startService can throw, for example IllegalStateException for a background app
				// on Android 8 and later. The catch then fires both onError overloads and tracks
				// SDK_SERVICE_ERROR.
				loadContext.startService(cycleRequestorIntent);
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - loadAd");
			} catch (Exception e){
				Log.e("ZWE_SDK", "Load Ad failed. ZedoWatchAndEngage:loadAd - "+e.getMessage());

				// Both the plain and the PubError callbacks fire, so a listener implementing
				// either one is told.
				onError();
				onError(PubError.SDK_SERVICE_ERROR);

				String con = "";
				if(NetworkUtil.isConnectedMobile(loadContext)){
					con = NetworkUtil.getNetworkClass(loadContext);
				}else if(NetworkUtil.isConnectedWifi(loadContext)){
					con = "wifi";
				}

				// For example, on Wi-Fi with exception message "x", errInfo is
				// "[{con:wifi},{err:LoadAd-x}]".
				String errInfo = "[{con:"+con+"},{err:LoadAd-"+e.getMessage()+"}]";
				DemandError demandError = DemandError.SDK_SERVICE_ERROR.setAdditionalInfo(errInfo);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					// The error is tracked with loadContext, not with the context stored by
					// initialize.
					new ChannelEventMarker(loadContext, demandError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
				}else {
					new ChannelEventMarker(loadContext, demandError).execute(Tracker.PUB_ERROR);
				}
			}
		}else{
			Log.i("ZWE_SDK", "SDK not initialized");
		}
	}

    /**
     * Shows the fetched Ad
     * **/

    public static void showAd(Context showContext){
		showToast("Showing Ad");
		// Like loadAd, nothing is sent to WEService until initialization has succeeded.
		if(DefaultManager.isInitialized){
			try {
				Intent showAdIntent = new Intent(showContext, WEService.class);
				showAdIntent.setAction("showAd");
				showContext.startService(showAdIntent);

				// With trackShowAd true, the opportunity is counted here rather than in
				// isAdAvailable. Because this follows startService, it is tracked only when the
				// start request did not throw.
				if(DefaultManager.trackShowAd){
					if(jsonRequesterActivity != null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							new ChannelEventMarker(jsonRequesterActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.AD_OPPORTUNITY);
						}else {
							new ChannelEventMarker(jsonRequesterActivity).execute(Tracker.AD_OPPORTUNITY);
						}
					}else if(jsonRequesterContext!=null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							new ChannelEventMarker(jsonRequesterContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.AD_OPPORTUNITY);
						}else {
							new ChannelEventMarker(jsonRequesterContext).execute(Tracker.AD_OPPORTUNITY);
						}
					}
				}

				Log.i("ZWE_SDK", "ZedoWatchAndEngage - showAd");
			} catch (Exception e){
				Log.e("ZWE_SDK", "Show Ad failed. ZedoWatchAndEngage:showAd - "+e.getMessage());

				onError();
				onError(PubError.SDK_SERVICE_ERROR);

				String con = "";
				if(NetworkUtil.isConnectedMobile(showContext)){
					con = NetworkUtil.getNetworkClass(showContext);
				}else if(NetworkUtil.isConnectedWifi(showContext)){
					con = "wifi";
				}

				// For example, with no connection and message "x", errInfo is
				// "[{con:},{err:ShowAd-x}]".
				String errInfo = "[{con:"+con+"},{err:ShowAd-"+e.getMessage()+"}]";
				DemandError demandError = DemandError.SDK_SERVICE_ERROR.setAdditionalInfo(errInfo);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new ChannelEventMarker(showContext, demandError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Tracker.PUB_ERROR);
				}else {
					new ChannelEventMarker(showContext, demandError).execute(Tracker.PUB_ERROR);
				}
			}
		}else{
			Log.i("ZWE_SDK", "SDK not initialized");
		}
    }

    /**
     * With an Activity, the listener call is posted and runs later, and the null check happens at
     * that time. Without one, the listener runs on the caller's thread.
     */
    public static void onAdLoaded(){
		showToast("Ad Loaded");
		if(jsonRequesterActivity!=null){
			//Deliver the callback on the UI thread, as the publisher app expects main-thread callbacks
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdLoaded callback");
						adBehaviorDelegate.onAdLoaded();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdLoaded callback");
				adBehaviorDelegate.onAdLoaded();
			}
		}
    }

    /**
     * Relays ad-open to the listener, using the same thread choice as onAdLoaded.
     */
    public static void onAdOpened(){
		showToast("Ad Opened");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdOpened callback");
						adBehaviorDelegate.onAdOpened();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdOpened callback");
				adBehaviorDelegate.onAdOpened();
			}
		}
    }

    /**
     * Relays video start to the listener, using the same thread choice as onAdLoaded.
     */
    public static void onVideoStarted(){
		showToast("Video Started");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoStarted callback");
						adBehaviorDelegate.onVideoStarted();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoStarted callback");
				adBehaviorDelegate.onVideoStarted();
			}
		}
    }

    /**
     * Relays an ad click to the listener, using the same thread choice as onAdLoaded.
     */
    public static void onAdClicked(){
		showToast("Ad Clicked");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdClicked callback");
						adBehaviorDelegate.onAdClicked();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdClicked callback");
				adBehaviorDelegate.onAdClicked();
			}
		}
    }

    /**
     * Relays leaving the app to the listener, using the same thread choice as onAdLoaded.
     */
    public static void onAdLeftApplication(){
		showToast("Ad left Application");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdLeftApplication callback");
						adBehaviorDelegate.onAdLeftApplication();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdLeftApplication callback");
				adBehaviorDelegate.onAdLeftApplication();
			}
		}
    }

    /**
     * Relays a reward to the listener, using the same thread choice as onAdLoaded.
     */
    public static void onRewarded(){
		showToast("Ad Rewarded");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onRewarded callback");
						adBehaviorDelegate.onRewarded();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onRewarded callback");
				adBehaviorDelegate.onRewarded();
			}
		}
    }

    /**
     * Relays ad close to the listener, using the same thread choice as onAdLoaded.
     */
    public static void onAdClosed(){
		showToast("Ad Closed");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdClosed callback");
						adBehaviorDelegate.onAdClosed();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdClosed callback");
				adBehaviorDelegate.onAdClosed();
			}
		}
    }

    /**
     * The listener's no-argument error callback; loadAd and showAd call it just before the
     * PubError overload.
     */
    public static void onError(){
		showToast("On Error fired");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onError callback");
						adBehaviorDelegate.onError();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onError callback");
				adBehaviorDelegate.onError();
			}
		}
    }

    /**
     * errorObj is final so the posted Runnable can capture it and pass it to the listener.
     */
    public static void onError(final PubError errorObj){
		showToast("On Error fired");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onError(PubError) callback");
						adBehaviorDelegate.onError(errorObj);
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onError(PubError) callback");
				adBehaviorDelegate.onError(errorObj);
			}
		}
    }

	/**
	 * Called from JsonRequester.onPostExecute only after WEService started and isInitialized was
	 * set true.
	 */
	public static void onInitialized(){
		showToast("Zedo SDK initialized");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onInitialized callback");
						adBehaviorDelegate.onInitialized();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onInitialized callback");
				adBehaviorDelegate.onInitialized();
			}
		}
	}

	/**
	 * Called from onPostExecute for a blocked device, a failed download or preference load, or a
	 * failed service start.
	 */
	public static void onInitializationFailed(){
		showToast("Zedo SDK initialization failed");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onInitializationFailed callback");
						adBehaviorDelegate.onInitializationFailed();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onInitializationFailed callback");
				adBehaviorDelegate.onInitializationFailed();
			}
		}
	}

	/**
	 * Relays an ad opportunity to the listener, using the same thread choice as onAdLoaded.
	 */
	public static void onAdOpportunityExists(){
		showToast("Ad Opportunity exists");
		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdOpportunityExists callback");
						adBehaviorDelegate.onAdOpportunityExists();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onAdOpportunityExists callback");
				adBehaviorDelegate.onAdOpportunityExists();
			}
		}
	}

	/**
	 * Pure check with no state change: it reads the keyboard and length settings from
	 * DefaultManager and the given question and answer.
	 */
	public static boolean isFormatSupported(String question, String answer, boolean hasOptions){
		showToast("Format Support check");
		boolean isFormatSupported = true;

		// Only checked when the keyboard is disabled and a question is given; every other case is
		// supported. A question without options needs an answer whose length without whitespace
		// is at most maxPictoCharSupport. For example, "AB 12" counts as 4 characters and is
		// rejected when the maximum is 3.
		if(DefaultManager.disableKeyboard && question!=null && question.length()!=0){
			// When options exist, the pair always passes; without options, a null or empty answer
			// fails as well as one that is too long.
			if(!hasOptions && (answer==null || answer.length()==0  || (answer!=null && answer.replaceAll("\\s+","").length()>DefaultManager.maxPictoCharSupport))){
				isFormatSupported = false;
			}
		}

		Log.i("ZWE_SDK", "ZedoWatchAndEngage - isFormatSupported = "+isFormatSupported);
		return isFormatSupported;
	}

	/**
	 * Relays completion to the listener, then sends the completion tracker URL if one is
	 * configured.
	 */
	public static void onVideoComplete(){
		showToast("Video Complete");

		if(jsonRequesterActivity!=null){
			jsonRequesterActivity.runOnUiThread(new Runnable(){
				public void run(){
					if(adBehaviorDelegate!=null){
						Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoComplete callback");
						adBehaviorDelegate.onVideoComplete();
					}
				}
			});
		}else{
			if(adBehaviorDelegate!=null){
				Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoComplete callback");
				adBehaviorDelegate.onVideoComplete();
			}
		}

		SharedPreferences sharedPreferences = null;
		if(jsonRequesterActivity!=null){
			sharedPreferences = jsonRequesterActivity.getSharedPreferences("com.garlalin.preference.publisher",Context.MODE_PRIVATE);
		}else if(jsonRequesterContext!=null){
			sharedPreferences = jsonRequesterContext.getSharedPreferences("com.garlalin.preference.publisher",Context.MODE_PRIVATE);
		}

		if(sharedPreferences!=null){
			// A URL stored in the publisher preferences takes precedence; otherwise the
			// DefaultManager default is used.
			String onVideoCompleteTracker = sharedPreferences.getString("onVideoCompleteTracker", DefaultManager.onVideoCompleteTracker);
			Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoComplete - onVideoCompleteTracker = "+onVideoCompleteTracker);
			// An empty value skips the request; otherwise the URL is fired once through
			// EventTrigger on the pool.
			if(onVideoCompleteTracker.length()>0){
				if(jsonRequesterActivity!=null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						new EventTrigger(jsonRequesterActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, onVideoCompleteTracker);
					}else {
						new EventTrigger(jsonRequesterActivity).execute(onVideoCompleteTracker);
					}
					Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoCompleteTracker tracked - "+onVideoCompleteTracker);
				}else if(jsonRequesterContext!=null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						new EventTrigger(jsonRequesterContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, onVideoCompleteTracker);
					}else {
						new EventTrigger(jsonRequesterContext).execute(onVideoCompleteTracker);
					}
					Log.i("ZWE_SDK", "ZedoWatchAndEngage - onVideoCompleteTracker tracked - "+onVideoCompleteTracker);
				}
			}
		}
	}

	/**
	 * Fetches the config JSON in doInBackground; onPostExecute runs on the main thread, decides
	 * the initialization outcome and clears isInitializing.
	 */
	private static class JsonRequester extends AsyncTask<String, Void, Void>{

		Context jsonRequesterContext = null;
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes writes from
		 * doInBackground visible there.
		 */
		JSONObject jsonObject = null;
		private JsonRequester(Context jsonRequesterContext){
			this.jsonRequesterContext = jsonRequesterContext;
		}

		@Override
		protected Void doInBackground(String... params) {

			String jsonURL = null;
				try{
					jsonURL = params[0];

					Log.i("ZWE_SDK", "JSON Url is "+jsonURL);

					jsonObject = new JSONParser().makeHttpRequest(jsonURL, "GET", jsonRequesterContext);

				}catch(Exception e){
					// Any exception leaves jsonObject null, which onPostExecute treats as a
					// download failure.
					DefaultManager.isInitialized = false;
			    	Log.e("ZWE_SDK", "Exception in JsonRequester - "+e.getMessage());
				}

			return null;
		}

		protected void onPostExecute(Void result){
			super.onPostExecute(result);

			boolean isPreferenceSet = false;
			if(jsonObject!=null){

				//Check file timestamp before running preferenceLoader
				SharedPreferences zwePrefs = jsonRequesterContext.getSharedPreferences("ZWE", Context.MODE_PRIVATE);
				// Both dates come from the ZWE preferences, not from the response. Equal values
				// mean the stored settings match, so PreferenceLoader is skipped and they are
				// reused.
				String lastModifiedRemoteJSON = zwePrefs.getString("ModifiedDate", "");
				String lastModifiedLocalStore = zwePrefs.getString("JSONUpdatedDate", "");

				Log.d("ZWE_SDK","lastModifiedRemoteJSON = "+lastModifiedRemoteJSON);
				Log.d("ZWE_SDK","lastModifiedLocalStore = "+lastModifiedLocalStore);

				if(lastModifiedRemoteJSON.equals(lastModifiedLocalStore)){
					Log.i("ZWE_SDK","JSON File unaltered");
					isPreferenceSet = true;
				}else{
					Log.i("ZWE_SDK","JSON File altered");
					//Load the JSON
					if(PreferenceLoader.setPreferences(jsonObject, jsonRequesterContext, lastModifiedRemoteJSON)){
						isPreferenceSet = true;
					}
				}

			}else{
				Log.i("ZWE_SDK","JSON File not downloaded - abandoning request");
			}

			// Checked first, so a blocked device fails even when preferences loaded successfully.
			if(isBlocked()){
				DefaultManager.isInitialized = false;
				onInitializationFailed();
				Log.i("ZWE_SDK", "Unsupported Device - Initialization failed");
			}else if(isPreferenceSet){
				try{
					// isInitialized turns true only after startService returns; a throw leaves it
					// false and reports failure.
					Intent serviceIntent = new Intent(jsonRequesterContext, WEService.class);
					jsonRequesterContext.startService(serviceIntent);
					DefaultManager.isInitialized = true;
					onInitialized();
					Log.i("ZWE_SDK", "Initialization successful");
				}catch(Exception e){
					Log.e("ZWE_SDK", "Initialization failed. ZedoWatchAndEngage:JsonRequester:onPostExecute - "+e.getMessage());

					DefaultManager.isInitialized = false;
					onInitializationFailed();
				}
			}else{
				DefaultManager.isInitialized = false;
				onInitializationFailed();
				Log.i("ZWE_SDK", "Initialization failed");
			}

			// Cleared on every outcome, so initialize can be called again, for example to retry
			// after a failure.
			isInitializing = false;
		}
	}

	/**
	 * Sends one Tracker event through AdLoader on a pool thread. A supplied DemandError selects
	 * the overload that reports it, and exceptions are only logged.
	 */
	private static class ChannelEventMarker extends AsyncTask<Tracker, Void, Void>{

		Context triggerContext = null;
		DemandError triggerErrorObject = null;

		public ChannelEventMarker(Context triggerContext){
			this.triggerContext = triggerContext;
		}
		/**
		 * Used for PUB_ERROR tracking, carrying the error details built by loadAd or showAd.
		 */
		public ChannelEventMarker(Context triggerContext, DemandError triggerErrorObject){
			this.triggerContext = triggerContext;
			this.triggerErrorObject = triggerErrorObject;
		}

		@Override
		protected Void doInBackground(Tracker... params) {
			Tracker tracker = null;
			try{
				Thread.currentThread().setName("Channel Event Marker");
				tracker = params[0];
				if(triggerErrorObject == null){
					AdLoader.trackerHasOccurred(triggerContext, tracker);
				}else {
					AdLoader.trackerHasOccurred(triggerContext, tracker, triggerErrorObject);
				}
			}catch(Exception e){
				Log.e("ZWE_SDK", "ChannelEventMarker - tracker - "+tracker.getKey()+" - Exception - "+e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Fires a third-party URL through AdLoader.fireThirdPartyURL on a pool thread; only the first
	 * parameter is used.
	 */
	private static class EventTrigger extends AsyncTask<String, Void, Void>{

		Context triggerContext = null;
		private EventTrigger(Context triggerContext){
			this.triggerContext = triggerContext;
		}

		@Override
		protected Void doInBackground(String... params) {
			Thread.currentThread().setName("Event Trigger");
			String eventToBeTriggered = params[0];
			AdLoader.fireThirdPartyURL(triggerContext, eventToBeTriggered);
			return null;
		}
	}
}
