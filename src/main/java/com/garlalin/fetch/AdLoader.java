package com.garlalin.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.SparseArray;

import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.database.SQLHelper;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.errors.DemandError;
import com.garlalin.fetch.parse.listener.AdTag;
import com.garlalin.fetch.request.AdRequester;
import com.garlalin.fetch.request.ThirdPartyRequester;
import com.garlalin.fetch.request.TrackerRequester;
import com.garlalin.fetch.util.Milestone;
import com.garlalin.fetch.util.MyLocation;
import com.garlalin.fetch.util.MyLocation.LocationResult;
import com.garlalin.fetch.util.UserAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdLoader {

	private Context context = null;
	private SQLHelper sqlHelper = null;
	private AdRequester adRequester = null;
	public enum STATUS {INITIALIZED, AD_LOADING, AD_LOADED, AD_SHOWING, AD_DISPLAYED, NO_AD};
	private static volatile AdLoader instance;
	private static long initiationTime;
	private static long sessionTime;
	private String tag = null;
	private static int networkId;
	private static long channelCode;
	private static Map<String, Long> milestoneTime = new HashMap<String, Long>(); //Tracker_DBKey vs. Milliseconds
	private static Map<String, Set<String>> milestoneTrackers = new HashMap<>();
	private static STATUS status = null;

	private AdLoader(Context context, AdTag adTag) {

		this.context = context;

		initializeLocation(context);
		sqlHelper = SQLHelper.getInstance(context);
		adRequester = AdRequester.getInstance(context, adTag, true);

		// status and the other static fields are shared by the single instance and read by the
		// static tracker methods.
		status = STATUS.INITIALIZED;

		//Initialization time in milliseconds
	    	initiationTime = System.currentTimeMillis(); 

	    	// Fetching User Agent string
	    	SharedPreferences prefs = this.context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
			// Falls back to the http.agent system property when no user agent is stored.
			UserAgent.setuA(prefs.getString("userAgentFromContext", System.getProperty("http.agent")));
			UserAgent.setContext(this.context);
	}

	/**
	 * 
	 * Method retrieves current instance of Ad Loader
	 * @param tag - ad tag from where the ad would be rendered
	 * @param context - activity context
	 * @param adTag - object common to all live units
	 * @return AdLoader - instance
	 * 
	 */
	public static AdLoader getInstance(String tag, Context context, AdTag adTag) {		

		if(instance == null) {
			synchronized (AdLoader.class) {
				if(instance == null) {
					instance = new AdLoader(context.getApplicationContext(), adTag);					
				}
			} 
		}
		// The tag is applied on every call, but context and adTag are used only when the first
		// instance is created.
		instance.setTag(tag);

		return instance;
	}

	/**
	 * Resets the stored ad state, clears expired ads and stored event trackers, and initiates the ad request.
	 */
	public void fetchAd() {

		// These keys are reset before the request starts, so isAdLoading reports true and the
		// AdId-based getters fall back to id 0 until the new ad is stored.
		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);

		Editor edit = prefs.edit();
		edit.putBoolean("isAdLoading", true);
		edit.putBoolean("isAdAvailable", false);
		edit.remove("AdId");
		edit.remove("wrapperAdId");
		edit.remove("isWrapperAd");
		edit.remove("charCountToVerify");
		edit.remove("AdRequestError");
		edit.remove("AdRequestTimeout");
		edit.remove("WrapperError");
		edit.remove("WrapperTimeout");
		edit.remove("No3rdPartyAd");
		edit.remove("MediaSkipped");
		edit.remove("MediaTimeout");
		edit.remove("NoMedia");
		edit.remove("adMediaFileUrl");
		edit.apply();

		//setting userAgent 
		SharedPreferences preferences = context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
		// The user agent is re-read from preferences so that a value stored after construction is
		// used.
		UserAgent.setuA(preferences.getString("userAgentFromContext", System.getProperty("http.agent")));

		// Clearing the ads older than three days.
		clearExpiredAds(3 * 24 * 60 * 60 * 1000L);		     

		//Clear the StoredEventTrackers
		sqlHelper.clearEventTrackers();

		// Requesting Ad
		adRequester.request();

	}

	/**
	 * This method validate the status of Ad being downloaded. This status is persisted till the download completes. 
	 * @return true - If Ad is being downloaded from server.<br>
	 * 		   false- If Ad is downloaded
	 */
	public boolean isAdLoading() {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		// false until fetchAd runs, and whenever the stored flag is absent.
		return prefs.getBoolean("isAdLoading", false);
	}

	/**
	 * This method validate the availability of Ad fetched from server. 
	 * @return true - If Ad is available.<br>
	 * 		   false- If Ad not available
	 */
	public boolean isAdAvailable() {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		return prefs.getBoolean("isAdAvailable", false);
	}

	/**
	 * To be called on initiation
		 *
		 */
		private void initializeLocation(Context context) {
		
			try{
				if(isPermissionGranted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
					isPermissionGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			
					LocationResult locationResult = new LocationResult() {
					@Override
					public void gotLocation(Location location){
						// Only a non-null fix is persisted; earlier saved coordinates otherwise
						// remain.
						if(location != null) {					
							MyLog.d("Fetcher/AdLoader", "LAT: " + location.getLatitude() + ", LON: " +  location.getLongitude());
							MyLog.d("Fetcher/AdLoader", "Location time: " + location.getTime());				
	
							persistLocation(context, location);
						}
					}
				};
			
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(context, locationResult);
				
				}else{
					MyLog.d("Fetcher/AdLoader", "No permission to access location apis");
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private boolean isPermissionGranted(Context context, String permission) {
    int result = context.checkCallingOrSelfPermission(permission);
    return (result == PackageManager.PERMISSION_GRANTED);
  }

	private static void persistLocation(Context context, Location location) {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		Editor edit = prefs.edit();

		edit.putString("latitude", String.valueOf(location.getLatitude()));
		edit.putString("longitude", String.valueOf(location.getLongitude()));
		edit.putString("loc_time", String.valueOf(location.getTime()));

		edit.apply();		
	}	

	public List<String> getTrackers(Tracker eventType) {		

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		// With no stored AdId, for example after fetchAd, id 0 is queried.
		int adId = prefs.getInt("AdId", 0);
		return sqlHelper.getTrackers(adId, eventType);

	}

	/**
	 * Records the occurrence of an event. Only channel trackers are recorded, using the tracker URL built from the tag's network and channel.
	 * @param eventType Tracker type is passed as argument.
	 */
	public static void trackerHasOccurred(Context context, Tracker eventType) {
		trackerHasOccurred(context, eventType, null);
	}

	/**
	 * Records the occurrence of a channel tracker event along with an optional error.
	 * @param eventType Tracker type is passed as argument.
	 * @param error demand error, may be null.
	 */
	public static void trackerHasOccurred(Context context, Tracker eventType, DemandError error) {
		Map<Tracker,Integer> channelTrackers = Tracker.getChannelTrackers();

		boolean isChannelTracker = false;
		int channelId = 0;
		for(Tracker key: channelTrackers.keySet()){
			if(eventType != null && eventType.getKey().equals(key.getKey())){
				isChannelTracker = true;
				channelId = channelTrackers.get(eventType);
			}
		}

		// The event is dereferenced here, so a null eventType throws even though the loop above
		// tolerates it.
		Milestone milestone = getMilestone(eventType);

		if(isChannelTracker){
			// A channel tracker whose mapped id is 0 is not recorded.
			if(channelId != 0){
				String channelTracker = buildChannelTracker(context, channelId);
				SQLHelper.hasOccurred(context, eventType.getKey(), channelTracker, milestone, error);
			}
		}
	}

	/**
	 * Records the occurrence of an event for the given ad.
	 * @param adId integer value to identify the ad
	 * @param eventType Tracker type is passed as argument.
	 */
	public void trackerHasOccurred(int adId, Tracker eventType) {
		trackerHasOccurred(adId, eventType, (DemandError) null);
	}

	/**
	 * Records the occurrence of an event for the given ad along with an optional error.
	 * @param adId integer value to identify the ad
	 * @param eventType Tracker type is passed as argument.
	 * @param error demand error, may be null.
	 */
	public void trackerHasOccurred(int adId, Tracker eventType, DemandError error) {
		trackerHasOccurred(context, adId, eventType, error);
	}

	/**
	 * Records the occurrence of an event. Channel trackers are recorded with the built channel tracker URL, other events against the given ad.
	 * @param adId integer value to identify the ad
	 * @param eventType Tracker type is passed as argument.
	 * @param error demand error, may be null.
	 */
	public static void trackerHasOccurred(Context context, int adId, Tracker eventType, DemandError error) {

		Map<Tracker,Integer> channelTrackers = Tracker.getChannelTrackers();

		boolean isChannelTracker = false;
		int channelId = 0;
		for(Tracker key: channelTrackers.keySet()){
			if(eventType != null && eventType.getKey().equals(key.getKey())){
				isChannelTracker = true;
				channelId = channelTrackers.get(eventType);
			}
		}

		Milestone milestone = getMilestone(eventType);

		// Non-channel events are stored against adId; channel events ignore adId and use the built
		// channel URL.
		if(!isChannelTracker){
			SQLHelper.hasOccurred(context, adId, eventType.getKey(), milestone, error);
		}else{
			if(channelId != 0){
				String channelTracker = buildChannelTracker(context, channelId);
				SQLHelper.hasOccurred(context, eventType.getKey(), channelTracker, milestone, error);
			}
		}
	}


	/**
	 * Records the occurrence of an event for the given ad with a given channel tracker URL.
	 * @param adId integer value to identify the ad
	 * @param eventType Tracker type is passed as argument.
	 * @param channelTracker Channel tracker passed as string custom built URL
	 */
	public void trackerHasOccurred( int adId, Tracker eventType, String channelTracker) {

		Milestone milestone = getMilestone(eventType);

		sqlHelper.hasOccurred(adId, eventType.getKey(), channelTracker, milestone);
	}

	/**
	 * Returns null when the event is neither a milestone nor tracked by one. For example, if
	 * milestone A fired at 1000 ms and event B, which is in A's set, fires at 4500 ms, the map
	 * holds {A: 3500}. If A has not fired yet, the Milestone carries only the session and total
	 * times. eventType must not be null.
	 */
	private static Milestone getMilestone(Tracker eventType){

		boolean isMileStoneTracker = false;
		long totalDuration = 0;
		long sessionDuration = 0;
		long milestoneDuration = 0;	
		long currentTimeStamp = 0;

		Milestone milestone = null;

		/****If event is a milestone tracker capture the timestamp and
		 * the elapsed times****/

		Map<String, Long>milestoneDurationMap = new HashMap<>();

		Set<String> keys = milestoneTrackers.keySet();

		isMileStoneTracker = keys.contains(eventType.getDBKey());

		if(isMileStoneTracker){

			String key = eventType.getDBKey(); 
			// The timestamp is stored before the loop, so later events in this milestone's set
			// measure their elapsed time from now.
			milestoneTime.put(key, System.currentTimeMillis());				
			totalDuration = System.currentTimeMillis() - initiationTime;
			sessionDuration = System.currentTimeMillis() - sessionTime;
			currentTimeStamp = System.currentTimeMillis();

		}

		/**** Capturing the milestone durations ****/

		for(String trackerName:keys){

			if(trackerName != null){

				Set<String> tracker = milestoneTrackers.get(trackerName);

				if(tracker != null && tracker.size()>0){

					if(tracker.contains(eventType.getDBKey())){

						if(milestoneTime.containsKey(trackerName)){

							milestoneDuration = System.currentTimeMillis() - milestoneTime.get(trackerName);
							milestoneDurationMap.put(trackerName, milestoneDuration);
						}

						totalDuration = System.currentTimeMillis() - initiationTime;
						sessionDuration = System.currentTimeMillis() - sessionTime;
						currentTimeStamp = System.currentTimeMillis();

						isMileStoneTracker = true;
					}
				}
			}
		}

		/***** Setting Milestone details ******/
		if(isMileStoneTracker){

			milestone = new Milestone();
			milestone.setCurrentTime(currentTimeStamp);
			milestone.setMilestoneElapseTime(milestoneDurationMap);
			milestone.setSessionElapseTime(sessionDuration);
			milestone.setTotalElapseTime(totalDuration);
		}

		return milestone;
	}

	/**
	 * Used to fire tracker URL's
	 * @param url defines the tracker URL 
	 */
	public static void fireTracker(Context context, String url) {
		//setting userAgent 
		SharedPreferences preferences = context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
		UserAgent.setuA(preferences.getString("userAgentFromContext", System.getProperty("http.agent")));
		TrackerRequester.requester(context, url);
	}

	/**
	 * Used to fire Third Party URL's. Third Party URL's are not part of Channel Tracking. 
	 * @param url defines the Third Party URL 
	 */
	public static void fireThirdPartyURL(Context context, String url) {
		//setting userAgent 
		SharedPreferences preferences = context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
		UserAgent.setuA(preferences.getString("userAgentFromContext", System.getProperty("http.agent")));
		ThirdPartyRequester.requester(context, url);
	}

	/**
	 * Used to get the media file path 
	 * @return media file path
	 */
	public String getMediaPath() {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		int adId = prefs.getInt("AdId", 0);
		return sqlHelper.getMediaPath(adId);

	}

	/**
	 * Refreshes the user agent before the ad is shown.
	 */
	public void show() {

		//setting userAgent 
		SharedPreferences preferences = context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
		UserAgent.setuA(preferences.getString("userAgentFromContext", System.getProperty("http.agent")));
	}

	/**
	 * Used to get the click URL of the current ad
	 * @return click URL 
	 */
	public String getClickUrl() {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		int adId = prefs.getInt("AdId", 0);
		return sqlHelper.getClickURL(adId);

	}

	/**
	 * Used to get character count to be verified 
	 * @return number of characters to offset
	 */
	public int getCharCountToVerify() {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		MyLog.d("Fetcher/AdLoader", "charCountToVerify = " + prefs.getInt("charCountToVerify", -1));

		// -1 means no count is stored; fetchAd removes it.
		return prefs.getInt("charCountToVerify", -1);
	}

	/**
	 * Used to get Format Property Value
	 * @param formatAttribute Format Attribute
	 * @return Value corresponding to format attribute  
	 */
	public String getFormatPropValue(FormatAttribute formatAttribute) {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		int adId = prefs.getInt("AdId", 0);

		return sqlHelper.getFormatPropValue(adId, formatAttribute.getAttribute());
	}

	/**
	 * Used to get Impression trackers. 
	 */
	public ArrayList<String> fetchImpressionTrackers() {

		return sqlHelper.fetchImpressionTrackers();
	}

	/**
	 * Used to get stored event trackers for the events which have occurred in past. 
	 */
	public ArrayList<String> fetchOccurredEvents() {

		return sqlHelper.fetchOccurredEvents();
	}

	/**
	 * Used to mark the current ad as played.
	 */
	public void played() {

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.fetch", Context.MODE_PRIVATE);
		int adId = prefs.getInt("AdId", 0);
		sqlHelper.played(adId);
	}

	/**
	 * Used to delete the expired Ad records and media files
	 * @param expiryLimit the number of milliseconds after which an ad record is marked as expired
	 * 
	 */
	public void clearExpiredAds(long expiryLimit) {
		SparseArray<String> expiredAdsmap = sqlHelper.getExpiredAds(expiryLimit);
		MyLog.d("Fetcher/AdLoader", "expiredAds.size() = " + expiredAdsmap.size());
		List<String> expAdIds = new ArrayList<>();

		try{
			for(int i = 0; i< expiredAdsmap.size(); i++){															
				int key = expiredAdsmap.keyAt(i);
				String filePath = expiredAdsmap.get(key);
				expAdIds.add(String.valueOf(key));

				MyLog.d("Fetcher/AdLoader", "Deleting media file - " + filePath);

				// Clear media from storage
				if(filePath != null) {
					File expiredFile = new File(filePath);
					// The ad's records are still cleared whether or not this file deletion
					// succeeds.
					expiredFile.delete();
					MyLog.d("Fetcher/AdLoader", "Media file deleted - " + filePath);
				}
			}

			// Nothing is cleared from the database when no ad has expired.
			if(expAdIds.size()>0){
				// Clear event trackers
				sqlHelper.clearEventTrackers(expAdIds.toArray(new String[expAdIds.size()]));
				MyLog.d("Fetcher/AdLoader", "DAO.clearEventTrackers = " + expAdIds.size());

				// Clear VAST records	
				sqlHelper.clearVASTRecords(expAdIds.toArray(new String[expAdIds.size()]));
				MyLog.d("Fetcher/AdLoader", "DAO.clearVASTRecords = " + expAdIds.size());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Always returns false.
	 */
	public boolean isFilled(){
		return false;
	}

	public static void resetTag(String tag){
		// Does nothing before getInstance has created the loader.
		if(instance != null)
			instance.setTag(tag);
	}

	private void setTag(String tag){
		this.tag = tag;

		// The session timer and milestone table are reset only outside AD_LOADING and AD_SHOWING,
		// so a tag change during a load or a display keeps the current session. status must be
		// non-null here, which is why the constructor sets it before getInstance calls setTag.
		if(getStatus().equals(STATUS.INITIALIZED)|| getStatus().equals(STATUS.NO_AD) || getStatus().equals(STATUS.AD_LOADED) || getStatus().equals(STATUS.AD_DISPLAYED)){
			sessionTime = System.currentTimeMillis(); 
			populateMilestoneTrackers();
		}

		if(adRequester != null)
			adRequester.setTag(tag);

		// Network must be parsed before channel, because stripChannel reads networkId. Both are
		// static and keep their previous values when the new tag lacks "n" or "c" or carries a
		// non-numeric value.
		stripNetwork();
		stripChannel();

	}

	/**
	 * Returns the whole "param=value" segment, for the first match after the first '?', or null.
	 * For example, "x?n=123&c=45" with "n" gives "n=123". Text after a second '?' is ignored.
	 */
	private String stripTagQueryParam(String param){
		String paramresult = null;
		try{

			if(tag != null && !tag.trim().isEmpty() && param != null && !param.trim().isEmpty()){
				String[] tagParts = tag.split("\\?");
				if(tagParts != null && tagParts.length>1){
					String[] subParts = tagParts[1].split("&");
					if(subParts != null){
						for(int i = 0; i<subParts.length;i++){
							if(subParts[i].startsWith(param+"=")){
								paramresult = subParts[i];
								break;
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}


		return paramresult;
	}

	private void stripNetwork(){
		try{
			String paramNet = stripTagQueryParam("n");
			if(paramNet != null){
				String[] netParts = paramNet.split("=");
				// "n=" splits to one part, so an empty value leaves networkId unchanged.
				if(netParts != null && netParts.length>1){
					networkId = Integer.parseInt(netParts[1]);
				}
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}

	}

	private void stripChannel(){
		try{
			String paramChannel = stripTagQueryParam("c");
			if(paramChannel != null){
				String[] channelParts = paramChannel.split("=");
				if(channelParts != null && channelParts.length>1){
					// No channel code is built until a non-zero network id has been parsed.
					if(networkId != 0){
						String channelPart = String.valueOf(networkId);

						// Channel id is zero-padded to six digits after the network id
						for(int i = channelParts[1].length(); i< 6; i++){
							channelPart = channelPart +"0";
						}

						channelCode = Long.parseLong(channelPart + channelParts[1]);
					}					
				}
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}			

	}

	private static String buildChannelTracker(Context context, int channelId){
		// z takes a new random value on every call, so no two built URLs are equal.
		return "http://m1.tracker.example/log/p.gif?n=" + networkId + ";c=" + channelCode + ";s=0;x=2304;6=;met=%5B%5D;eid=" + channelId + ";g=0;m=0;w=0;pu=;e=e;" + AdRequester.getCTTag(context) + ";z=" + Math.random();		
	}

	private void populateMilestoneTrackers(){

		SharedPreferences prefs = context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
		// An empty set is used when no milestone keys are stored.
		Set<String> milestoneTrackerKeys = prefs.getStringSet("trackerParams", Collections.synchronizedSet(new HashSet<String>()));
		if(milestoneTrackerKeys != null && !milestoneTrackerKeys.isEmpty()){
			for(String milestoneTracker: milestoneTrackerKeys){	
				Set<String> milestoneTrackerValue = prefs.getStringSet("trackerParams-"+milestoneTracker, Collections.synchronizedSet(new HashSet<String>()));
				if(milestoneTrackerValue != null && !milestoneTrackerValue.isEmpty()){
					milestoneTrackers.put(milestoneTracker, Collections.synchronizedSet(new HashSet<String>(milestoneTrackerValue)));
				}
			}
		}
		
		Map<Tracker, List<Tracker>> milestoneMap =Tracker.getMilestoneTrackers();
		Set<Tracker> keySet = milestoneMap.keySet();
		if(keySet != null && !keySet.isEmpty()){
			for(Tracker key: keySet){
				Set<String> existingMilestones = milestoneTrackers.get(key.getDBKey());
				List<Tracker> assocTrackerList = milestoneMap.get(key);
				// Keys already present, from preferences or an earlier call, get the built-in
				// associated trackers merged in; other keys get a new set.
				if(existingMilestones != null && !existingMilestones.isEmpty()){
					for(int i =0; i<assocTrackerList.size();i++){
						if(!existingMilestones.contains(assocTrackerList.get(i).getDBKey())){
							existingMilestones.add(assocTrackerList.get(i).getDBKey());
						}
					}
				}else{
					Set<String> assocTrackerSet = Collections.synchronizedSet(new HashSet<String>());
					for(int i =0; i<assocTrackerList.size();i++){
						assocTrackerSet.add(assocTrackerList.get(i).getDBKey());
					}
					existingMilestones = assocTrackerSet;
				}
				milestoneTrackers.put(key.getDBKey(), existingMilestones);
			}
		}
		
		// Clearing the timestamps means milestone durations only count milestones fired in the
		// current session. Entries in milestoneTrackers are only ever added or merged, never
		// removed.
		milestoneTime = new HashMap<String, Long>();

	}

	public static STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		// Writes the static status shared with getStatus.
		AdLoader.status = status;
	}


}
