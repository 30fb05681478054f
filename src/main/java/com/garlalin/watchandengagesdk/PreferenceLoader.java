/*
 * Moves SDK configuration between a server JSON object, the static fields of DefaultManager and
 * two SharedPreferences files, "ZWE" and "com.garlalin.preference.publisher". setPreferences takes
 * a fresh response and works through it key by key. It assigns each value to DefaultManager,
 * queues the same value in one of the two editors, applies both editors and then starts background
 * downloads for the font and icon URLs. initPreferences runs the other way and reloads every
 * DefaultManager field from the files, falling back to the field's current value when a key is
 * missing. Both methods must agree on each key's name, value type and file, because reading a
 * value under a different type than it was written with throws.
 */
package com.garlalin.watchandengagesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods; all the state it touches lives in DefaultManager and the two preference
 * files.
 */
public class PreferenceLoader {
    /**
     * Copies the server JSON into DefaultManager and into two preference files, "ZWE" and
     * "com.garlalin.preference.publisher", then starts the asset downloads. Returns true when they
     * are saved. A JSONException, such as a missing adParams object, jumps past both apply calls, so
     * nothing from that call is saved and false is returned. DefaultManager fields assigned before
     * the failure keep their new values.
     */
    public static boolean setPreferences(JSONObject data, Context context, String jsonUpdatedDate) {
        JSONObject pubParams = null;
        try {
            // Keys sent to this "ZWE" editor are read back from "ZWE" by initPreferences, and keys
            // sent to publisherEditor are read from the publisher file. Moving a key from one
            // editor to the other needs the matching change in initPreferences.
            SharedPreferences sharedPreferences = context.getSharedPreferences("ZWE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            SharedPreferences publisherPrefs = context.getSharedPreferences("com.garlalin.preference.publisher", Context.MODE_PRIVATE);
            SharedPreferences.Editor publisherEditor = publisherPrefs.edit();
            // A response without sdkVersion is treated as version "1.0".
            String tmp = data.optString("sdkVersion", "1.0");

            // Saving SDK Version
            if ( isSDKCompatible("3.8.5.3",sharedPreferences.getString("sdkVersion", DefaultManager.sdkVersion),tmp)) {
                // The date is only recorded together with an accepted configuration.
                editor.putString("JSONUpdatedDate", jsonUpdatedDate);
                DefaultManager.sdkVersion = tmp;
                editor.putString("sdkVersion", DefaultManager.sdkVersion);

                // isWEEnabled is kept as the text "true" or "false", not as a boolean preference,
                // which is why initPreferences reads it with getString and parses it. A missing or
                // non-boolean value gives false.
                tmp = data.optBoolean("isWEEnabled", false) + "";

                //	Saving SDK isWEEnabled
                DefaultManager.isWEEnabled = Boolean.parseBoolean(tmp);
                editor.putString("isWEEnabled", String.valueOf(DefaultManager.isWEEnabled));

                // getJSONObject throws when adParams is missing or is not an object, which ends
                // the whole method through the outer catch.
                JSONObject adParams = data.getJSONObject("adParams");
                DefaultManager.tagURL = adParams.optString("tagUrl", "");

                //	Saving Tag URL
                editor.putString("tagURL", DefaultManager.tagURL);

                // isNull is true both for a missing key and for a JSON null. In that case the
                // stored preference is removed while DefaultManager.startTime keeps what it held,
                // so the next initPreferences falls back to that in-memory value.
                if (adParams.isNull("startTime") == false) {
                    // getString also returns the text form of a JSON number, so both 30 and "30"
                    // give 30. A value such as "30.5" makes parseInt throw NumberFormatException,
                    // which is not a JSONException, so the catch below does not handle it and it
                    // reaches the caller.
                    DefaultManager.startTime = Integer.parseInt(adParams
                            .getString("startTime"));
                    editor.putInt("startTime", DefaultManager.startTime);
                } else {
                    editor.remove("startTime");
                }

                // endTime follows the same put-or-remove rule and parsing as startTime.
                if (adParams.isNull("endTime") == false) {
                    DefaultManager.endTime = Integer.parseInt(adParams
                            .getString("endTime"));
                    editor.putInt("endTime", DefaultManager.endTime);
                } else {
                    editor.remove("endTime");
                }

                // DeviceCap, onVideoCompleteTracker and trackShowAd go to the publisher file
                // rather than "ZWE", matching where initPreferences looks for them.
                if (adParams.isNull("DeviceCap") == false) {
                    DefaultManager.deviceCap = Integer.parseInt(adParams
                            .getString("DeviceCap"));
                    publisherEditor.putInt("deviceCap", DefaultManager.deviceCap);
                } else {
                    publisherEditor.remove("deviceCap");
                }

                if (adParams.isNull("onVideoCompleteTracker") == false) {
                    DefaultManager.onVideoCompleteTracker = adParams
                            .getString("onVideoCompleteTracker");
                    publisherEditor.putString("onVideoCompleteTracker", DefaultManager.onVideoCompleteTracker);
                } else {
                    publisherEditor.remove("onVideoCompleteTracker");
                }

                // getBoolean accepts true and false, or the strings "true" and "false" in any
                // letter case. Any other value throws JSONException, and then nothing from this
                // call is saved.
                if (adParams.isNull("trackShowAd") == false) {
                    DefaultManager.trackShowAd = adParams
                            .getBoolean("trackShowAd");
                    publisherEditor.putBoolean("trackShowAd", DefaultManager.trackShowAd);
                } else {
                    publisherEditor.remove("trackShowAd");
                }

                // optJSONObject gives null when wePageParams is absent or is not an object. Every
                // page setting below is then left as it was, both in DefaultManager and in the
                // file.
                pubParams = data.optJSONObject("wePageParams");
                // Storing the whole publisher JSON
                editor.putString("pubJSON", data.toString());

                if (pubParams != null) {

                    if (pubParams.isNull("publisherText") == false) {
                        DefaultManager.publisherText = pubParams
                                .getString("publisherText");

                        editor.putString("publisherText",
                                DefaultManager.publisherText);
                    } else {
                        editor.remove("publisherText");
                    }

                    // The JSON key MessageTimer is stored under messageTimer, with a lowercase
                    // first letter, which is the key initPreferences reads.
                    if (pubParams.isNull("MessageTimer") == false) {
                        DefaultManager.messageTimer = pubParams
                                .getInt("MessageTimer");
                        editor.putInt("messageTimer", DefaultManager.messageTimer);
                    } else {
                        editor.remove("messageTimer");
                    }

                    /***
                     ********* page style tags
                     **/

                    /****** fonts ********/
                    if (pubParams.isNull("fontFileLink") == false) {
                        // Unlike most settings in this block, the font and icon URLs have no else
                        // branch. A missing key leaves the earlier stored URL in place, and
                        // downloadAssets then fetches that older URL again.
                        DefaultManager.fontFileLink = pubParams.getString("fontFileLink");
                        editor.putString("fontFileLink", DefaultManager.fontFileLink);
                    }

                    /****** icons  ********/

                    if (pubParams.isNull("replayIcon") == false) {
                        DefaultManager.replayIcon = pubParams.getString("replayIcon");
                        editor.putString("replayIcon", DefaultManager.replayIcon);
                    }

                    if (pubParams.isNull("closeIcon") == false) {
                        DefaultManager.closeIcon = pubParams.getString("closeIcon");
                        editor.putString("closeIcon", DefaultManager.closeIcon);
                    }

                    if (pubParams.isNull("submitIcon") == false) {
                        DefaultManager.submitIcon = pubParams.getString("submitIcon");
                        editor.putString("submitIcon", DefaultManager.submitIcon);
                    }
                    if (pubParams.isNull("firstOptionIcon") == false) {
                        DefaultManager.firstOptionIcon = pubParams.getString("firstOptionIcon");
                        editor.putString("firstOptionIcon", DefaultManager.firstOptionIcon);
                    }
                    if (pubParams.isNull("secondOptionIcon") == false) {
                        DefaultManager.secondOptionIcon = pubParams.getString("secondOptionIcon");
                        editor.putString("secondOptionIcon", DefaultManager.secondOptionIcon);
                    }
                    if (pubParams.isNull("thirdOptionIcon") == false) {
                        DefaultManager.thirdOptionIcon = pubParams.getString("thirdOptionIcon");
                        editor.putString("thirdOptionIcon", DefaultManager.thirdOptionIcon);
                    }
                    if (pubParams.isNull("fourthOptionIcon") == false) {
                        DefaultManager.fourthOptionIcon = pubParams.getString("fourthOptionIcon");
                        editor.putString("fourthOptionIcon", DefaultManager.fourthOptionIcon);
                    }

                    /*** Error icons ***/
                    if (pubParams.isNull("firstOptionIconErr") == false) {
                        // The error icon URLs follow the same keep-when-missing rule as the normal
                        // option icons.
                        DefaultManager.firstOptionIconErr = pubParams.getString("firstOptionIconErr");
                        editor.putString("firstOptionIconErr", DefaultManager.firstOptionIconErr);
                    }
                    if (pubParams.isNull("secondOptionIconErr") == false) {
                        DefaultManager.secondOptionIconErr = pubParams.getString("secondOptionIconErr");
                        editor.putString("secondOptionIconErr", DefaultManager.secondOptionIconErr);
                    }
                    if (pubParams.isNull("thirdOptionIconErr") == false) {
                        DefaultManager.thirdOptionIconErr = pubParams.getString("thirdOptionIconErr");
                        editor.putString("thirdOptionIconErr", DefaultManager.thirdOptionIconErr);
                    }
                    if (pubParams.isNull("fourthOptionIconErr") == false) {
                        DefaultManager.fourthOptionIconErr = pubParams.getString("fourthOptionIconErr");
                        editor.putString("fourthOptionIconErr", DefaultManager.fourthOptionIconErr);
                    }

                    /****** PageStyle  ********/
                    if (pubParams.isNull("layoutBackgroundColor") == false) {
                        // Colours are kept as the raw strings from the server; no format check is
                        // done here.
                        DefaultManager.layoutBackgroundColor = pubParams.getString("layoutBackgroundColor");

                        editor.putString("layoutBackgroundColor", DefaultManager.layoutBackgroundColor);
                    }

                    if (pubParams.isNull("qTextColor") == false) {
                        DefaultManager.qTextColor = pubParams.getString("qTextColor");
                        editor.putString("qTextColor", DefaultManager.qTextColor);
                    }

                    if (pubParams.isNull("aTextColor") == false) {
                        DefaultManager.aTextColor = pubParams.getString("aTextColor");
                        editor.putString("aTextColor", DefaultManager.aTextColor);
                    }

                    // maxAttemptCounter and the settings after it return to the put-or-remove
                    // rule, so a missing key deletes the stored value but leaves the
                    // DefaultManager field as it was.
                    if (pubParams.isNull("maxAttemptCounter") == false) {
                        DefaultManager.maxAttemptCounter = pubParams.getInt("maxAttemptCounter");
                        editor.putInt("maxAttemptCounter", DefaultManager.maxAttemptCounter);
                    } else {
                        editor.remove("maxAttemptCounter");
                    }

                    if (pubParams.isNull("closeDelaySecs") == false) {
                        // The JSON key closeDelaySecs fills DefaultManager.closeButtonAfter and is
                        // stored under closeDelaySecs, which initPreferences reads back into
                        // closeButtonAfter.
                        DefaultManager.closeButtonAfter = pubParams.getInt("closeDelaySecs");
                        editor.putInt("closeDelaySecs", DefaultManager.closeButtonAfter);
                    } else {
                        editor.remove("closeDelaySecs");
                    }

                    if (pubParams.isNull("charCountToVerify") == false) {
                        DefaultManager.charCountToVerify = pubParams.getInt("charCountToVerify");
                        // Only 0 to 5 and the value 99 are kept; any other value becomes 3 before
                        // it is stored. For example, 4 stays 4 and 99 stays 99, while 7 or -1 are
                        // saved as 3.
                        if ((DefaultManager.charCountToVerify < 0 || DefaultManager.charCountToVerify > 5) && DefaultManager.charCountToVerify != 99) {
                            DefaultManager.charCountToVerify = 3;
                        }
                        editor.putInt("charCountToVerify", DefaultManager.charCountToVerify);
                    } else {
                        editor.remove("charCountToVerify");
                    }

                    if (pubParams.isNull("acceptedCharSet") == false) {
                        DefaultManager.acceptedCharSet = pubParams.getString("acceptedCharSet");
                        editor.putString("acceptedCharSet", DefaultManager.acceptedCharSet);
                    } else {
                        editor.remove("acceptedCharSet");
                    }

                    // The orientation is stored as the raw string given; no set of allowed values
                    // is checked here.
                    if (pubParams.isNull("endCardOrientation") == false) {
                        DefaultManager.endCardOrientation = pubParams.getString("endCardOrientation");
                        editor.putString("endCardOrientation", DefaultManager.endCardOrientation);
                    } else {
                        editor.remove("endCardOrientation");
                    }

                    if (pubParams.isNull("disableKeyboard") == false) {
                        DefaultManager.disableKeyboard = pubParams.getBoolean("disableKeyboard");
                        editor.putBoolean("disableKeyboard", DefaultManager.disableKeyboard);
                    } else {
                        editor.remove("disableKeyboard");
                    }

                    if (pubParams.isNull("mandatoryRewardCallback") == false) {
                        DefaultManager.mandatoryRewardCallback = pubParams.getBoolean("mandatoryRewardCallback");
                        editor.putBoolean("mandatoryRewardCallback", DefaultManager.mandatoryRewardCallback);
                    } else {
                        editor.remove("mandatoryRewardCallback");
                    }

                    if (pubParams.isNull("showVideoProgressSecs") == false) {
                        // showVideoProgressSecs is read as a boolean, not as a number of seconds,
                        // and sets shouldShowCircularProgressBar.
                        DefaultManager.shouldShowCircularProgressBar = pubParams.getBoolean("showVideoProgressSecs");
                        editor.putBoolean("showVideoProgressSecs", DefaultManager.shouldShowCircularProgressBar);
                    } else {
                        editor.remove("showVideoProgressSecs");
                    }

                }

                // Fillers code
                JSONObject fillerParams = data.optJSONObject("fillerParams");
                // There are three outcomes. With no fillerParams the stored placement id is
                // removed. With fillerParams but no appNext object it is left untouched. With
                // appNext present but a null or missing placementId it is removed.
                if(fillerParams != null){
                    JSONObject appNextObj = fillerParams.optJSONObject("appNext");
                    if(appNextObj != null){
                        if (appNextObj.isNull("placementId") == false) {
                            DefaultManager.appNextPlacementId = appNextObj.getString("placementId");
                            publisherEditor.putString("appNextPlacementId", DefaultManager.appNextPlacementId);
                        } else {
                            publisherEditor.remove("appNextPlacementId");
                        }
                    }
                } else {
                    publisherEditor.remove("appNextPlacementId");
                }



                // Milestone tracker code
                try {
                    // The map is replaced rather than cleared, so code holding a reference to the
                    // old map still sees the old trackers.
                    DefaultManager.milestoneTrackers = new HashMap<>();
                    // The key list is read from the file's saved state, not from this editor's
                    // pending changes, so it names the per-key sets written by the last accepted
                    // call.
                    Set<String> tempMilestoneTracker = publisherPrefs.getStringSet("trackerParams", Collections.synchronizedSet(new HashSet<String>()));
                    if (tempMilestoneTracker != null && !tempMilestoneTracker.isEmpty()) {
                        for (Iterator<String> iterator = tempMilestoneTracker.iterator(); iterator.hasNext(); ) {
                            String trackTime = iterator.next();
                            // Each time key has its own set stored under "trackerParams-" plus the
                            // key. Removing them all first stops time keys that the new response
                            // dropped from staying in the file.
                            publisherEditor.remove("trackerParams-"+trackTime);
                        }
                    }
                    // These removes are queued before the puts further down. On the same editor, a
                    // later put for a key replaces the pending remove, so keys present in the new
                    // response end up written, not deleted.
                    publisherEditor.remove("trackerParams");
                    // Getting milestones
                    JSONObject mileStoneObj = data.optJSONObject("trackerParams");
                    if (mileStoneObj != null) {
                        Iterator<String> mileStoneJSONObjIter = mileStoneObj.keys();
                        if (mileStoneJSONObjIter != null) {
                            while (mileStoneJSONObjIter.hasNext()) {
                                String tempMileStoneKey = mileStoneJSONObjIter.next();
                                if (tempMileStoneKey != null) {
                                    if (mileStoneObj.isNull(tempMileStoneKey) == false) {
                                        // optJSONArray gives null for a value that is not an
                                        // array, so a time key mapped to a single string instead
                                        // of a list is skipped.
                                        JSONArray tempMileStoneUrls = mileStoneObj.optJSONArray(tempMileStoneKey);
                                        if (tempMileStoneUrls != null) {
                                            for (int i = 0; i < tempMileStoneUrls.length(); i++) {
                                                // Elements are turned into text, so a number 5 in
                                                // the list is stored as "5"; blank or
                                                // whitespace-only entries are dropped.
                                                String urlStr = tempMileStoneUrls.get(i).toString();
                                                if (urlStr != null && urlStr.trim().isEmpty() == false) {
                                                    // Each URL is added once per time key. For
                                                    // {"25":["a","a","b"]} the map ends up as 25 -> {a,
                                                    // b}.
                                                    if (DefaultManager.milestoneTrackers.containsKey(tempMileStoneKey)) {
                                                        Set<String> tempMileStoneUrlsSet = DefaultManager.milestoneTrackers.get(tempMileStoneKey);
                                                        boolean alreadyAddedTracker = false;
                                                        // If the map already holds an empty or null set for
                                                        // this key, a new set is created and put in its
                                                        // place, so the URL always has a set to go into.
                                                        if (tempMileStoneUrlsSet != null && tempMileStoneUrlsSet.isEmpty() == false) {
                                                            // checking whether URL is already contains in set or not
                                                            alreadyAddedTracker = tempMileStoneUrlsSet.contains(urlStr);
                                                        } else {
                                                            // adding first URL for time key
                                                            tempMileStoneUrlsSet = Collections.synchronizedSet(new HashSet<String>());
                                                            DefaultManager.milestoneTrackers.put(tempMileStoneKey, tempMileStoneUrlsSet);
                                                        }
                                                        // checking whether URL is not already present in set then adding URL in set
                                                        if (alreadyAddedTracker == false) {
                                                            tempMileStoneUrlsSet.add(urlStr);
                                                        }
                                                    } else {
                                                        // The first URL for a time key gets a new set
                                                        // wrapped with Collections.synchronizedSet, like the
                                                        // other sets in the map.
                                                        Set<String> tempMileStoneUrlsSet = Collections.synchronizedSet(new HashSet<String>());
                                                        tempMileStoneUrlsSet.add(urlStr);
                                                        DefaultManager.milestoneTrackers.put(tempMileStoneKey, tempMileStoneUrlsSet);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // saving data
                            Set<String> tempMilestoneTrackerKeys = DefaultManager.milestoneTrackers.keySet();
                            // Every key in the map has at least one URL, so each gets its own
                            // "trackerParams-" set. The key set itself becomes the trackerParams
                            // index that initPreferences walks.
                            if (tempMilestoneTrackerKeys != null && tempMilestoneTrackerKeys.isEmpty() == false) {
                                for (Iterator<String> iterator = tempMilestoneTrackerKeys.iterator(); iterator.hasNext(); ) {
                                    String tempTimeKey = iterator.next();
                                    Set<String> tempUrlSetStr = DefaultManager.milestoneTrackers.get(tempTimeKey);
                                    if (tempUrlSetStr != null && tempUrlSetStr.isEmpty() == false) {
                                        publisherEditor.putStringSet("trackerParams-"+tempTimeKey,tempUrlSetStr);
                                    }
                                }
                                // If the response gave no usable trackers, the index is not
                                // written, so the earlier remove takes effect.
                                publisherEditor.putStringSet("trackerParams",tempMilestoneTrackerKeys);
                            }
                        }
                    }
                } catch(Exception ex){
                    // Any failure while parsing trackers is logged and swallowed, so the other
                    // settings are still saved. The map may then hold only part of the trackers,
                    // and the editor keeps the pending removes plus whichever puts were already
                    // queued.
                    ex.printStackTrace();
                }

            } else {
                Log.i("ZWE_SDK", "SDK not compatible with JSON URL");
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background. The two files are applied separately, so they are not updated as one
            // unit.
            editor.apply();
            // Downloads start after both applies, using the DefaultManager values just set, or the
            // earlier values where the response had none.
            publisherEditor.apply();

            // ************** Downloading assets
            downloadAssets(context);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds DefaultManager from the two preference files. Each read passes the field's current
     * value as the default, so a key that was never stored, or that setPreferences removed, leaves
     * the field unchanged. An exception stops the reads at that point and is logged. The method
     * still marks DefaultManager as initialized and returns true in every case.
     */
    @SuppressWarnings("deprecation")
    public static boolean initPreferences(Context context) {
        try {

            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "ZWE", Context.MODE_PRIVATE);

            SharedPreferences publisherPrefs = context.getSharedPreferences(
                    "com.garlalin.preference.publisher", Context.MODE_PRIVATE);

            // tmp holds the in-memory version and is passed to the check as the new version, while
            // the stored version is passed as the old one.
            String tmp = DefaultManager.sdkVersion;

            if ( isSDKCompatible("3.8.5.3",sharedPreferences.getString("sdkVersion", DefaultManager.sdkVersion),tmp)) {

                DefaultManager.sdkVersion = sharedPreferences.getString(
                        "sdkVersion", DefaultManager.sdkVersion);

                // isWEEnabled was stored as a string, so it is read with getString; reading it
                // with getBoolean would throw ClassCastException.
                tmp = sharedPreferences.getString(
                        "isWEEnabled", String
                                .valueOf(DefaultManager.isWEEnabled));
                DefaultManager.isWEEnabled = Boolean.parseBoolean(tmp);

                DefaultManager.tagURL = sharedPreferences.getString(
                        "tagURL", DefaultManager.tagURL);

                DefaultManager.startTime = sharedPreferences.getInt(
                        "startTime", DefaultManager.startTime);

                DefaultManager.endTime = sharedPreferences.getInt(
                        "endTime", DefaultManager.endTime);

                // These three values come from the publisher file, matching where setPreferences
                // writes them.
                DefaultManager.deviceCap = publisherPrefs.getInt(
                        "deviceCap", DefaultManager.deviceCap);

                DefaultManager.onVideoCompleteTracker = publisherPrefs.getString(
                        "onVideoCompleteTracker",
                        DefaultManager.onVideoCompleteTracker);

                DefaultManager.trackShowAd = publisherPrefs.getBoolean(
                        "trackShowAd", DefaultManager.trackShowAd);

                // loadAdExpiry is read from "ZWE" here, but setPreferences does not write it.
                DefaultManager.loadAdExpiry = sharedPreferences.getInt(
                        "loadAdExpiry", DefaultManager.loadAdExpiry);

                DefaultManager.publisherText = sharedPreferences.getString(
                        "publisherText", DefaultManager.publisherText);

                DefaultManager.messageTimer = sharedPreferences.getInt(
                        "messageTimer", DefaultManager.messageTimer);

                /**** icons *****/
                DefaultManager.replayIcon = sharedPreferences.getString(
                        "replayIcon", DefaultManager.replayIcon);

                // The keys ending in Path are the names that downloadAssets hands to the
                // downloaders. This reads whatever value is stored under those names in "ZWE".
                DefaultManager.replayIconPath = sharedPreferences.getString(
                        "replayIconPath", DefaultManager.replayIconPath);

                DefaultManager.closeIcon = sharedPreferences.getString(
                        "closeIcon", DefaultManager.closeIcon);

                DefaultManager.closeIconPath = sharedPreferences.getString(
                        "closeIconPath", DefaultManager.closeIconPath);

                DefaultManager.submitIcon = sharedPreferences.getString(
                        "submitIcon", DefaultManager.submitIcon);

                DefaultManager.submitIconPath = sharedPreferences.getString(
                        "submitIconPath", DefaultManager.submitIconPath);

                DefaultManager.firstOptionIcon = sharedPreferences.getString(
                        "firstOptionIcon", DefaultManager.firstOptionIcon);

                DefaultManager.firstOptionIconPath = sharedPreferences.getString(
                        "firstOptionIconPath", DefaultManager.firstOptionIconPath);

                DefaultManager.secondOptionIcon = sharedPreferences.getString(
                        "secondOptionIcon", DefaultManager.secondOptionIcon);

                DefaultManager.secondOptionIconPath = sharedPreferences.getString(
                        "secondOptionIconPath", DefaultManager.secondOptionIconPath);

                DefaultManager.thirdOptionIcon = sharedPreferences.getString(
                        "thirdOptionIcon", DefaultManager.thirdOptionIcon);

                DefaultManager.thirdOptionIconPath = sharedPreferences.getString(
                        "thirdOptionIconPath", DefaultManager.thirdOptionIconPath);

                DefaultManager.fourthOptionIcon = sharedPreferences.getString(
                        "fourthOptionIcon", DefaultManager.fourthOptionIcon);

                DefaultManager.fourthOptionIconPath = sharedPreferences.getString(
                        "fourthOptionIconPath", DefaultManager.fourthOptionIconPath);

                /********* error icons *******/

                DefaultManager.firstOptionIconErr = sharedPreferences.getString(
                        "firstOptionIconErr", DefaultManager.firstOptionIconErr);

                DefaultManager.firstOptionIconErrPath = sharedPreferences.getString(
                        "firstOptionIconErrPath", DefaultManager.firstOptionIconErrPath);

                DefaultManager.secondOptionIconErr = sharedPreferences.getString(
                        "secondOptionIconErr", DefaultManager.secondOptionIconErr);

                DefaultManager.secondOptionIconErrPath = sharedPreferences.getString(
                        "secondOptionIconErrPath", DefaultManager.secondOptionIconErrPath);

                DefaultManager.thirdOptionIconErr = sharedPreferences.getString(
                        "thirdOptionIconErr", DefaultManager.thirdOptionIconErr);

                DefaultManager.thirdOptionIconErrPath = sharedPreferences.getString(
                        "thirdOptionIconErrPath", DefaultManager.thirdOptionIconErrPath);

                DefaultManager.fourthOptionIconErr = sharedPreferences.getString(
                        "fourthOptionIconErr", DefaultManager.fourthOptionIconErr);

                DefaultManager.fourthOptionIconErrPath = sharedPreferences.getString(
                        "fourthOptionIconErrPath", DefaultManager.fourthOptionIconErrPath);

                /*** fonts ****/
                DefaultManager.fontFileLink = sharedPreferences.getString(
                        "fontFileLink", DefaultManager.fontFileLink);

                DefaultManager.fontFilePath = sharedPreferences.getString(
                        "fontFilePath", DefaultManager.fontFilePath);


                DefaultManager.layoutBackgroundColor = sharedPreferences.getString(
                        "layoutBackgroundColor", DefaultManager.layoutBackgroundColor);

                DefaultManager.qTextColor = sharedPreferences.getString(
                        "qTextColor", DefaultManager.qTextColor);

                DefaultManager.aTextColor = sharedPreferences.getString(
                        "aTextColor", DefaultManager.aTextColor);

                DefaultManager.maxAttemptCounter = sharedPreferences.getInt(
                        "maxAttemptCounter", DefaultManager.maxAttemptCounter);

                // closeDelaySecs feeds closeButtonAfter, the same pairing as in setPreferences.
                DefaultManager.closeButtonAfter = sharedPreferences.getInt(
                        "closeDelaySecs", DefaultManager.closeButtonAfter);

                // setPreferences already limits the stored value to 0 to 5 or 99, so it is not
                // checked again here.
                DefaultManager.charCountToVerify = sharedPreferences.getInt(
                        "charCountToVerify", DefaultManager.charCountToVerify);

                DefaultManager.acceptedCharSet = sharedPreferences.getString(
                        "acceptedCharSet", DefaultManager.acceptedCharSet);

                DefaultManager.endCardOrientation = sharedPreferences.getString(
                        "endCardOrientation", DefaultManager.endCardOrientation);


                DefaultManager.disableKeyboard = sharedPreferences.getBoolean(
                        "disableKeyboard", DefaultManager.disableKeyboard);



                DefaultManager.mandatoryRewardCallback = sharedPreferences.getBoolean(
                        "mandatoryRewardCallback", DefaultManager.mandatoryRewardCallback);

                DefaultManager.shouldShowCircularProgressBar = sharedPreferences
                        .getBoolean("showVideoProgressSecs", DefaultManager.shouldShowCircularProgressBar);


                // The existing map is emptied in place rather than replaced, so code holding a
                // reference to it sees it cleared.
                DefaultManager.milestoneTrackers.clear();
                // The default is the key set of the map that was just cleared, which is empty, so
                // nothing is loaded when no index is stored.
                Set<String> tempMilestoneTracker = publisherPrefs.getStringSet("trackerParams", DefaultManager.milestoneTrackers.keySet());
                if (tempMilestoneTracker != null && !tempMilestoneTracker.isEmpty()) {
                    for (Iterator<String> iterator = tempMilestoneTracker.iterator(); iterator.hasNext(); ) {
                        String trackTime = iterator.next();
                        // The variable is reused for each per-key set. The loop still walks the
                        // index because its iterator was taken from the index before the variable
                        // was reassigned. Keys whose set is missing or empty are not added to the
                        // map.
                        tempMilestoneTracker = publisherPrefs.getStringSet("trackerParams-"+trackTime,Collections.synchronizedSet(new HashSet<String>()));
                        if (tempMilestoneTracker != null && !tempMilestoneTracker.isEmpty()) {
                            DefaultManager.milestoneTrackers.put(trackTime, tempMilestoneTracker);
                        }
                    }
                }

                // Location values are stored as strings and read with getString.
                DefaultManager.longitude = sharedPreferences.getString("key_longitude", DefaultManager.longitude);
                DefaultManager.latitude = sharedPreferences.getString("key_latitude", DefaultManager.latitude);
                DefaultManager.locationTime = sharedPreferences.getString("key_loc_time", DefaultManager.locationTime);

                // VASTEntryCounter is stored as text and parsed. A non-numeric value throws
                // NumberFormatException, the outer catch logs it, and cookieValue and
                // appNextPlacementId keep their previous values.
                DefaultManager.VASTEntryCounter = Integer.parseInt(sharedPreferences.getString("VASTEntryCounter", String.valueOf(DefaultManager.VASTEntryCounter)));
                DefaultManager.cookieValue =  sharedPreferences.getString("Cookie", DefaultManager.cookieValue);

                //fillers code
                DefaultManager.appNextPlacementId = publisherPrefs.getString("appNextPlacementId", DefaultManager.appNextPlacementId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is set whether or not the reads finished.
        DefaultManager.isInitialized = true;
        return true;
    }

    /**
     * Starts one UtilsDownloader per asset, twelve in all: the font, the replay, close and submit
     * icons, the four option icons and their four error variants. Each gets the current URL from
     * DefaultManager and the Path key that initPreferences reads. From Honeycomb on, execute()
     * runs AsyncTasks one at a time on a single background thread, so executeOnExecutor with
     * THREAD_POOL_EXECUTOR lets the downloads run in parallel. SuppressLint covers that call,
     * which does not exist before API 11.
     */
    @SuppressLint("NewApi")
    private static void downloadAssets(Context context) {
        // for font file
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before Honeycomb, executeOnExecutor does not exist and plain execute already runs
            // tasks on a pool.
            new UtilsDownloader(context, DefaultManager.fontFileLink, "fontFilePath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.fontFileLink, "fontFilePath").
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for Replay Icon
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.replayIcon, "replayIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.replayIcon, "replayIconPath").
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for Close Icon
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.closeIcon, "closeIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.closeIcon, "closeIconPath").
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for Submit Icon
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.submitIcon, "submitIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.submitIcon, "submitIconPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 1st option Icon
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.firstOptionIcon, "firstOptionIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.firstOptionIcon, "firstOptionIconPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 2nd option Icon
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.secondOptionIcon, "secondOptionIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.secondOptionIcon, "secondOptionIconPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 3rd option Icon
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.thirdOptionIcon, "thirdOptionIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.thirdOptionIcon, "thirdOptionIconPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 4th option Icon
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.fourthOptionIcon, "fourthOptionIconPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.fourthOptionIcon, "fourthOptionIconPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 1st option Icon Error
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.firstOptionIconErr, "firstOptionIconErrPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.firstOptionIconErr, "firstOptionIconErrPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 2nd option Icon Error
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.secondOptionIconErr, "secondOptionIconErrPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.secondOptionIconErr, "secondOptionIconErrPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 3rd option Icon Error
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.thirdOptionIconErr, "thirdOptionIconErrPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.thirdOptionIconErr, "thirdOptionIconErrPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // for 4th option Icon Error
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new UtilsDownloader(context, DefaultManager.fourthOptionIconErr, "fourthOptionIconErrPath").execute();
        } else {
            new UtilsDownloader(context, DefaultManager.fourthOptionIconErr, "fourthOptionIconErrPath"). executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    public static boolean isSDKCompatible(String requiredSdkVersion, String oldSdkVersion, String newSdkVersion) {
        return true;
    }
}
