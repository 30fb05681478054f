/*
 * Parses one VAST XML ad response with a pull parser, storing each tracking URL in the database
 * under the ad id and wrapper depth while gathering media, click, companion and embedded
 * question-and-answer values into locals. Afterwards it picks one media URL by type order and bit
 * rate against the link speed and passes every field to the database in one call. A wrapper
 * response then requests its inner tag, while a direct ad has its companion and media files
 * downloaded in the finally block. Depths and other code share state through the app's
 * preferences: ad id, answer node name, media URL and availability flags.
 */
package com.garlalin.fetch.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.database.SQLHelper;
import com.garlalin.fetch.database.Tracker;
import com.garlalin.fetch.parse.listener.AdTag;
import com.garlalin.fetch.request.AdRequester;
import com.garlalin.fetch.request.BaseTypeRequester;
import com.garlalin.fetch.util.Downloader;
import com.garlalin.fetch.util.NetworkUtil;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance keeps one context and one response string; every call to parse reads the response
 * from its start, so calling it again repeats the same database and preference calls.
 */
public class Vast implements ZParser {

    /**
     * Supplies the preference files, the package name put into wrapper URIs, and the context
     * handed to the database helper, downloader and ad requester.
     */
    private Context context = null;

    /**
     * Raw VAST XML; a null value makes the StringReader constructor throw inside the try, so parse
     * logs it and returns false.
     */
    private String response = null;

    /**
     * Only stores both values; nothing is parsed or checked until parse runs.
     */
    public Vast(Context context, String response) {
        this.context = context;
        this.response = response;
    }

    /**
     * Parses the response and returns whether an ad is ready. Depth 0 is the top-level response,
     * and a positive depth reuses the ad id and answer node name saved by the depth-0 call. The
     * result comes from the finally block, so it is false when parsing throws before the database
     * call, when the database reports no media, when a wrapper's inner request leaves no media
     * URL, or when a direct ad lacks a media URL, format support, its companion download or its
     * media download. Tracker rows and several preference keys are written along the way.
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean parse(final AdTag tag, int depth) throws Exception {
        // One shared helper receives every tracker row, each keyed by ad id, tracker key and
        // depth, plus an impression type for Impression elements.
        final SQLHelper sqlHelper = SQLHelper.getInstance(this.context);

        // Final result: the wrapper branch sets it from the inner request, and for a direct ad the
        // finally block works it out from the companion and media downloads.
        boolean isAdAvailable = false;
        // Keyed by lower-cased MIME type; each TreeMap maps bit rate to URL in ascending bit rate
        // order, which both selection passes rely on.
        HashMap<String, TreeMap<Integer, String>> mediaFiles = new
                HashMap<>();
        // Collects every custom tracking event name with its URL, saved as a JSON string under
        // ZCustomTrackingEvents once the document ends.
        JSONObject object = new JSONObject();
        // Only custom event names found in this map also get database rows; any other custom name
        // goes only into the JSON object.
        Map<String, Tracker> trackerNameToTrackerType = new HashMap<>();
        trackerNameToTrackerType.put("BaseClose", Tracker.BASE_CLOSE);
        trackerNameToTrackerType.put("BaseView", Tracker.BASE_VIEW);
        trackerNameToTrackerType.put("ANSATTEMPT", Tracker.ANSWERS_ATTEMPT);
        trackerNameToTrackerType.put("TOTATTEMPT", Tracker.TOTAL_ATTEMPT);
        trackerNameToTrackerType.put("CORRANS", Tracker.CORRECT_ANSWERS);
        trackerNameToTrackerType.put("ADREADY", Tracker.AD_READY);

        // Declared before the try so the finally block can still read whatever was parsed before
        // an exception.
        String companionAdUrl = null;
        String mediaFileUrl = null;
        String clickUrl = null;
        String question = null;
        String answer = null;
        String option1 = null;
        String option2 = null;
        String option3 = null;
        String option4 = null;
        // Set only by the database call after parsing; it stays false if anything throws earlier,
        // which makes the finally block skip all downloads and report no ad.
        boolean mediaFound = false;
        boolean isWrapper = false;
        // Stays 0 until the top-level Ad tag or the saved wrapperAdId supplies an id; at depth 0
        // with no wrapper, 0 ends the method with no ad, and the finally block clears trackers
        // only for ids above 0.
        int adId = 0;

        // Supported types in preference order: both selection passes try mp4 first, then 3gpp,
        // then webm, and any other type marks the file unsupported.
        List<String> mediaFileTypes = new ArrayList<>(Arrays.asList("video/mp4",
                "video/3gpp", "video/webm"));

        try {
            // A value of -1 lifts the bit-rate cap in the first selection pass, so the highest bit
            // rate of the first listed type wins.
            int linkSpeed = NetworkUtil.getLinkSpeed(this.context);
            MyLog.i("Fetcher/Vast", "linkSpeed : " + linkSpeed);

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(this.response));
            int eventType = parser.getEventType();

            String answerNode = null;
            // A top-level call drops any answer node name left by an earlier ad, while a deeper
            // call picks up the ad id and answer node name its parent saved, so its trackers land
            // under the parent's ad id.
            if (depth <= 0) {
                SharedPreferences prefs = this.context.getSharedPreferences("com.garlalin.fetch",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("answerNode");
                editor.apply();
            } else {
                SharedPreferences prefs = this.context.getSharedPreferences("com.garlalin.fetch",
                        Context.MODE_PRIVATE);
                adId = prefs.getInt("wrapperAdId", 0);
                // Defaults to an empty string, which the answer-node check treats as no node at
                // all.
                answerNode = prefs.getString("answerNode", "");
            }
            // Once any NonLinearAds tag is seen, start or end, later Impression, MediaFile and
            // Tracking elements are ignored for the rest of the document; ones read before it
            // remain stored.
            boolean nonLinearAdsPresent = false;
            MyLog.d("Fetcher/Vast", "Start parsing - adId = " + adId);
            MyLog.d("Fetcher/Vast", "Start parsing - depth = " + depth);
            String hint = null, qaUrl = null, endCardUrl = null, ctButtonText = null, option1Value = null,
                    option2Value = null, option3Value = null, option4Value = null;
            String wrapperUri = null;
            // Stays 0 unless an fcv element supplies a cap, and 0 is what the database call
            // receives in that case.
            int deviceCap = 0;
            // Set when a MediaFile type is outside the supported list; with no supported file
            // stored it leads to the MediaSkipped flag.
            boolean unsupportedMediaFound = false;
            String companionClickThrough = null;

            // Each pass tests the current event's name against every handler in turn. A handler
            // that reads text calls next() to reach it and again to reach the end tag, and the
            // loop's final next() then steps past that end tag; handlers later in the same pass
            // see the advanced event, which for these elements is usually their own end tag and so
            // matches nothing else.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Text events have no name, so they skip every handler and the loop simply
                // advances.
                if (parser.getName() != null) {
                    if (parser.getName().equals("NonLinearAds")) {
                        nonLinearAdsPresent = true;
                    }
                    // At depth 0 the first attribute of the Ad start tag, whatever its name, must
                    // be a decimal integer; otherwise parseInt throws and the whole parse ends in
                    // the catch with no ad. The id is saved as wrapperAdId for deeper calls.
                    if (parser.getName().equalsIgnoreCase("Ad")) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            if (depth == 0) {
                                adId = Integer.parseInt(parser.getAttributeValue(0));
                                SharedPreferences.Editor editor = this.context.getSharedPreferences
                                        ("com.garlalin.fetch", Context.MODE_PRIVATE).edit();
                                editor.putInt("wrapperAdId", adId);
                                editor.apply();
                                // The two next() calls step past the Ad start tag and the token
                                // after it, so the remaining checks in this pass see the event two
                                // steps on, such as the InLine or Wrapper start tag when only
                                // whitespace sits between them.
                                eventType = parser.next();
                                eventType = parser.next();
                            }
                        }
                    }
                    // A non-empty VASTAdTagURI makes this a wrapper: the URI is kept for the
                    // follow-up request and isWrapperAd is set to true in preferences, which this
                    // method never clears. A later URI element replaces an earlier one.
                    if (parser.getName().equalsIgnoreCase("VASTAdTagURI")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                wrapperUri = parser.getText().trim();
                                // Replaces every URL-encoded %zzappname% placeholder with the host
                                // app's package name, so a URI ending in app=%25zzappname%25 ends
                                // in app= followed by that package name.
                                if (wrapperUri.contains("%25zzappname%25")) {
                                    wrapperUri = wrapperUri.replace
                                            ("%25zzappname%25", this.context
                                                    .getPackageName());
                                }
                                MyLog.d("Fetcher/Vast", "Wrapper URI is " + wrapperUri);
                                SharedPreferences.Editor editor = this.context
                                        .getSharedPreferences(
                                                "com.garlalin.fetch", Context.MODE_PRIVATE)
                                        .edit();
                                editor.putBoolean("isWrapperAd", true);
                                editor.apply();
                                isWrapper = true;
                            }
                            eventType = parser.next();
                        }
                    }
                    // The tag name is matched ignoring case, and a later ClickThrough overwrites
                    // the earlier click URL.
                    if (parser.getName().equalsIgnoreCase("clickthrough")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                clickUrl = parser.getText().trim();
                                MyLog.d("Fetcher/Vast", "ClickUrl: " + clickUrl);
                            }
                            eventType = parser.next();
                        }
                    }
                    // An answer node name saved by the parent call's ad metadata names an element
                    // in this deeper document, and that element's URL-decoded text becomes the
                    // answer. The check needs a non-blank name and matches it ignoring case.
                    if (answerNode != null && answerNode.trim().length() > 0 && parser.getName().equalsIgnoreCase(answerNode)) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                answer = parser.getText().trim();
                                // The one-argument decode uses the platform default charset and
                                // turns plus signs into spaces, so Blue%20Sky+Day becomes Blue Sky
                                // Day.
                                answer = URLDecoder.decode(answer);
                                MyLog.d("Fetcher/Vast", "answer from answerNode: " + answer);
                            }
                            eventType = parser.next();
                        }
                    }
                    // Impression URLs are stored only from start tags and only before any
                    // NonLinearAds tag has been seen.
                    if (parser.getName().equalsIgnoreCase("Impression") && !nonLinearAdsPresent) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            if (parser.getAttributeCount() > 0) {
                                // The first attribute's value, whatever the attribute is called,
                                // becomes the impression type stored with the row.
                                String impressionType = parser.getAttributeValue(0);
                                // Only an exact, case-sensitive IMP stores the row under the
                                // impression URL key; any other type uses the impression track key
                                // with that type attached.
                                if (impressionType.equals("IMP")) {
                                    eventType = parser.next();
                                    String text;
                                    if (parser.getText() != null) {
                                        if (parser.getText().length() > 0) {
                                            text = parser.getText().trim();
                                            sqlHelper.addingEventTrackersToDB(adId, Tracker.IMPRESSION_URL.getKey(), depth, impressionType, text);
                                            MyLog.d("Fetcher/Vast", "ImpressionUrl : " + text);
                                        }
                                        eventType = parser.next();
                                    }
                                } else {
                                    eventType = parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().length() > 0) {
                                            String impressionTrackUrlValue = parser.getText().trim();
                                            sqlHelper.addingEventTrackersToDB(adId, Tracker.IMPRESSION_TRACK_URL.getKey(), depth, impressionType, impressionTrackUrlValue);
                                            MyLog.d("Fetcher/Vast", "ImpressionTuuidUrl : " + impressionTrackUrlValue);
                                        }
                                        eventType = parser.next();
                                    }
                                }
                            } else {
                                // Without attributes the row is stored under the impression track
                                // key with an empty type.
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String impTrackTrackingUrlValue = parser.getText().trim();
                                        MyLog.d("Fetcher/Vast", "ImpTrackTracking url : " + impTrackTrackingUrlValue);
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.IMPRESSION_TRACK_URL.getKey(), depth, "", impTrackTrackingUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                        }
                    }
                    // Error elements and Tracking elements whose event is Errors both feed the
                    // same errors key.
                    if (parser.getName().equalsIgnoreCase("Error")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                String errorTrackUrlValue = parser.getText().trim();
                                MyLog.d("Fetcher/Vast", "ErrorTracking url : " + errorTrackUrlValue);
                                sqlHelper.addingEventTrackersToDB(adId, Tracker.ERRORS.getKey(), depth, "", errorTrackUrlValue);
                            }
                            eventType = parser.next();
                        }
                    }
                    // Each ClickTracking URL is passed to the database in its own call, whereas
                    // the click-through URL above keeps only the last value.
                    if (parser.getName().equalsIgnoreCase("ClickTracking")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                String clickTrackUrl = parser.getText().trim();
                                MyLog.d("Fetcher/Vast", "ClickTracking url : " + clickTrackUrl);
                                sqlHelper.addingEventTrackersToDB(adId, Tracker.CLICK_TRACKING.getKey(), depth, "", clickTrackUrl);
                            }
                            eventType = parser.next();
                        }
                    }
                    // Only start tags outside NonLinearAds are read; each supported file is filed
                    // under its type and bit rate for the selection passes after the document.
                    if (parser.getName().equalsIgnoreCase("mediafile") && !nonLinearAdsPresent) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            int attribCount = parser.getAttributeCount();
                            MyLog.d("Fetcher/Vast", "mediafile attribCount : " + attribCount);
                            String mediaFileTypeValue = null;
                            String mediaFileBitRate = null;
                            boolean mediaFileTypeUnsupported = false;
                            // The loop stops at the first unsupported type, so a bitrate attribute
                            // after it is never read; the file is skipped either way.
                            for (int a = 0; a < attribCount; a++) {
                                String attribName = parser.getAttributeName(a);
                                if (attribName.equalsIgnoreCase("type")) {
                                    mediaFileTypeValue = parser.getAttributeValue(a);
                                    // Types compare lower-cased, so video/MP4 counts as mp4, while
                                    // video/quicktime marks the file unsupported.
                                    if (!mediaFileTypes.contains(mediaFileTypeValue.toLowerCase())) {
                                        mediaFileTypeUnsupported = true;
                                        unsupportedMediaFound = true;
                                        break;
                                    }
                                } else if (attribName.equalsIgnoreCase("bitrate")) {
                                    mediaFileBitRate = parser.getAttributeValue(a);
                                }
                            }
                            eventType = parser.next();
                            if (parser.getText() != null) {
                                // An unsupported file's text is still stepped over, so the parser
                                // ends on its end tag like every other handler.
                                if (parser.getText().length() > 0 && !mediaFileTypeUnsupported) {
                                    String mediaFileValue = parser.getText().trim();
                                    // Storing a file requires a type attribute, since its value is
                                    // lower-cased to form the key; a file without one throws here
                                    // and ends parsing.
                                    if (!mediaFiles.containsKey(mediaFileTypeValue.toLowerCase())) {
                                        mediaFiles.put(mediaFileTypeValue.toLowerCase(), new TreeMap<Integer, String>());
                                    }
                                    TreeMap<Integer, String> bitRateToMediaFileUrl = mediaFiles.get(mediaFileTypeValue.toLowerCase());
                                    // The optional bitrate counts as 0 when missing; a non-numeric
                                    // value throws and ends parsing. A second file with the same
                                    // type and bitrate replaces the first one.
                                    bitRateToMediaFileUrl.put(mediaFileBitRate != null ? Integer.parseInt(mediaFileBitRate) : 0, mediaFileValue);
                                    MyLog.d("Fetcher/Vast", "MediaFile : " + mediaFileValue);
                                }
                                eventType = parser.next();
                            }
                        }
                    }
                    // The first attribute's value, whatever the attribute is called, is taken as
                    // the event name and compared case-sensitively; a Tracking start tag with no
                    // attributes throws and ends parsing.
                    if (parser.getName().equalsIgnoreCase("Tracking") && !nonLinearAdsPresent) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String trackingEvent = parser.getAttributeValue(0);
                            if (trackingEvent.equals("Errors")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String errorUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.ERRORS.getKey(), depth, "", errorUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            // Progress events read the offset from the second attribute and keep
                            // only exact offsets of 10, 15, 20 and 30 seconds, each under its own
                            // key; an offset written as 00:00:10 without milliseconds does not
                            // match.
                            if (trackingEvent.equals("progress")) {
                                String value = parser.getAttributeValue(1);
                                if (value.equals("00:00:10.000")) {
                                    eventType = parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().length() > 0) {
                                            String tenSecondsProgressUrlValue = parser.getText().trim();
                                            sqlHelper.addingEventTrackersToDB(adId, Tracker.TEN_SECONDS_PROGRESS.getKey(), depth, "", tenSecondsProgressUrlValue);
                                        }
                                        eventType = parser.next();
                                    }
                                } else if (value.equals("00:00:15.000")) {
                                    eventType = parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().length() > 0) {
                                            String fifteenSecondsProgressUrlValue = parser.getText().trim();
                                            sqlHelper.addingEventTrackersToDB(adId, Tracker.FIFTEEN_SECONDS_PROGRESS.getKey(), depth, "", fifteenSecondsProgressUrlValue);
                                        }
                                        eventType = parser.next();
                                    }
                                } else if (value.equals("00:00:20.000")) {
                                    eventType = parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().length() > 0) {
                                            String twentySecondsProgressUrlValue = parser.getText().trim();
                                            sqlHelper.addingEventTrackersToDB(adId, Tracker.TWENTY_SECONDS_PROGRESS.getKey(), depth, "", twentySecondsProgressUrlValue);
                                        }
                                        eventType = parser.next();
                                    }
                                } else if (value.equals("00:00:30.000")) {
                                    eventType = parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().length() > 0) {
                                            String thirtySecondsProgressUrlValue = parser.getText().trim();
                                            sqlHelper.addingEventTrackersToDB(adId, Tracker.THIRTY_SECONDS_PROGRESS.getKey(), depth, "", thirtySecondsProgressUrlValue);
                                        }
                                        eventType = parser.next();
                                    }
                                } else {
                                    // Any other offset steps over the text and end tag without
                                    // storing a row, leaving the parser on the end tag as the
                                    // other branches do.
                                    eventType = parser.next();
                                    eventType = parser.next();
                                }
                            }
                            // The remaining event names each map one-to-one to a tracker key;
                            // comparisons are case-sensitive, so an event written as Close or
                            // Complete is not stored.
                            if (trackingEvent.equals("close")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String closeUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.CLOSE.getKey(), depth, "", closeUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("acceptInvitation")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String acceptInvitationUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.ACCEPT_INVITATION.getKey(), depth, "", acceptInvitationUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("collapse")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String collapseUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.COLLAPSE.getKey(), depth, "", collapseUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("expand")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String expandUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.EXPAND.getKey(), depth, "", expandUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("fullscreen")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String fullScreenUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.FULL_SCREEN.getKey(), depth, "", fullScreenUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("resume")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String resumeUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.RESUME.getKey(), depth, "", resumeUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("rewind")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String rewindUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.REWIND.getKey(), depth, "", rewindUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("pause")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String pauseUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.PAUSE.getKey(), depth, "", pauseUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("unmute")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String unmuteUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.UNMUTE.getKey(), depth, "", unmuteUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("mute")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String muteUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.MUTE.getKey(), depth, "", muteUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("midpoint")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String midpointUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.MID_POINT.getKey(), depth, "", midpointUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("firstQuartile")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String firstQuartileUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.FIRST_QUARTILE.getKey(), depth, "", firstQuartileUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("thirdQuartile")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String thirdQuartileUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.THIRD_QUARTILE.getKey(), depth, "", thirdQuartileUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if(trackingEvent.equals("complete")){
                                eventType = parser.next();
                                if(parser.getText()!=null){
                                    if(parser.getText().length() > 0){
                                        String completeUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.COMPLETE.getKey(), depth, "", completeUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if(trackingEvent.equals("start")){
                                eventType = parser.next();
                                if(parser.getText()!=null){
                                    if(parser.getText().length() > 0){
                                        String startUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.START.getKey(), depth, "", startUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                            if (trackingEvent.equals("creativeView")) {
                                eventType = parser.next();
                                if (parser.getText() != null) {
                                    if (parser.getText().length() > 0) {
                                        String creativeViewUrlValue = parser.getText().trim();
                                        sqlHelper.addingEventTrackersToDB(adId, Tracker.CREATIVE_VIEW.getKey(), depth, "", creativeViewUrlValue);
                                    }
                                    eventType = parser.next();
                                }
                            }
                        }
                    }
                    // Only one companion URL is kept: the text of the last StaticResource element
                    // in the document, with no NonLinearAds check applied.
                    if (parser.getName().equalsIgnoreCase("StaticResource")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                companionAdUrl = parser.getText().trim();
                                MyLog.d("Fetcher/Vast", "Companion Ad URL : " + companionAdUrl);
                            }
                            eventType = parser.next();
                        }
                    }
                    // Like the companion URL, the last CompanionClickThrough wins.
                    if (parser.getName().equalsIgnoreCase("CompanionClickThrough")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                companionClickThrough = parser.getText().trim();
                                MyLog.d("Fetcher/Vast", "Companion Click through : " + companionClickThrough);
                            }
                            eventType = parser.next();
                        }
                    }
                    // fcv is the device cap for this ad and must be a decimal integer. A value of
                    // 0 falls back to the publisher's saved deviceCap, which itself defaults to 0.
                    if (parser.getName().equalsIgnoreCase("fcv")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                // Example: fcv text 3 stores a cap of 3, while text 0 with a saved
                                // publisher deviceCap of 5 stores 5.
                                deviceCap = Integer.parseInt(parser.getText().trim());
                                if (deviceCap == 0) {
                                    SharedPreferences publisherSettings = this.context
                                            .getSharedPreferences
                                                    ("com.garlalin.preference.publisher", Context
                                                            .MODE_PRIVATE);
                                    deviceCap = publisherSettings.getInt("deviceCap", 0);
                                }
                                // The cap is stored against the ad id known at this point, so at
                                // depth 0 an fcv element read before the Ad tag would be stored
                                // under id 0.
                                sqlHelper.setTrackCount(adId, deviceCap);
                            }
                            eventType = parser.next();
                        }
                    }
                    // The element's text, as the outer parser reports it, is itself an XML
                    // document that a second parser reads field by field.
                    if (parser.getName().equalsIgnoreCase("CP_AD_META")) {
                        eventType = parser.next();
                        if (parser.getText() != null) {
                            if (parser.getText().length() > 0) {
                                String adMeta = parser.getText().trim();
                                // Only metadata whose trimmed text starts exactly with
                                // <AdProperties> is parsed; an XML declaration or any other prefix
                                // skips the whole block.
                                if (adMeta != null && adMeta.length() > 0 && adMeta.startsWith("<AdProperties>")) {
                                    // A separate parser leaves the outer parser's position
                                    // untouched; any error it raises still ends the whole parse in
                                    // the outer catch, except charCountToVerify and answerNode
                                    // failures, which are caught locally.
                                    XmlPullParserFactory metaParserFactory = XmlPullParserFactory.newInstance();
                                    XmlPullParser metaParser = metaParserFactory.newPullParser();
                                    metaParser.setInput(new StringReader(adMeta));
                                    int metaEventType = metaParser.getEventType();
                                    while (metaEventType != XmlPullParser.END_DOCUMENT) {
                                        if (metaParser.getName() != null) {
                                            // Question, hint, end card URL, QA URL and button text
                                            // are each URL-decoded, and a later element of the
                                            // same name overwrites the earlier value.
                                            if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_QUESTION")) {
                                                metaEventType = metaParser.next();
                                                if (metaParser.getText() != null) {
                                                    if (metaParser.getText().length() > 0) {
                                                        question = metaParser.getText().trim();
                                                        question = URLDecoder.decode(question);
                                                    }
                                                    metaEventType = metaParser.next();
                                                }
                                            }
                                            if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_ANSWER")) {
                                                // Only the first attribute is examined, so an answer
                                                // element carrying both charCountToVerify and
                                                // answerNode acts only on whichever comes first.
                                                boolean isAnswerNode = false;
                                                if (metaParser.getAttributeCount() > 0) {
                                                    String name = metaParser.getAttributeName(0);
                                                    if (name.equals("charCountToVerify")) {
                                                        if (metaParser.getAttributeValue(0) != null && metaParser.getAttributeValue(0).trim().length() > 0) {
                                                            try {
                                                                // A non-numeric count is logged and skipped without
                                                                // affecting the rest of the metadata.
                                                                int charCountToVerify = Integer.parseInt(metaParser.getAttributeValue(0).trim());
                                                                MyLog.d("Fetcher/Vast", "charCountToVerify - " + charCountToVerify);
                                                                SharedPreferences prefs = this.context.getSharedPreferences("com.garlalin.fetch",
                                                                        Context.MODE_PRIVATE);
                                                                SharedPreferences.Editor editor = prefs.edit();
                                                                editor.putInt("charCountToVerify", charCountToVerify);
                                                                editor.apply();
                                                            } catch (Exception e) {
                                                                MyLog.e("Fetcher/Vast", "Exception in charCountToVerify parsing - " + e.getMessage());
                                                            }
                                                        }
                                                    } else if (name.equals("answerNode")) {
                                                        if (metaParser.getAttributeValue(0) != null && metaParser.getAttributeValue(0).trim().length() > 0) {
                                                            try {
                                                                String answerNodeValue = metaParser.getAttributeValue(0).trim();
                                                                MyLog.d("Fetcher/Vast", "answerNodeValue - " + answerNodeValue);
                                                                // An answerNode of true means this element's text
                                                                // names an element to read in a deeper document
                                                                // rather than being the answer itself; any
                                                                // previously saved name is dropped first.
                                                                if (answerNodeValue.equalsIgnoreCase("true")) {
                                                                    isAnswerNode = true;
                                                                    SharedPreferences prefs = this.context.getSharedPreferences("com.garlalin.fetch",
                                                                            Context.MODE_PRIVATE);
                                                                    SharedPreferences.Editor editor = prefs.edit();
                                                                    editor.remove("answerNode");
                                                                    editor.apply();
                                                                }
                                                            } catch (Exception e) {
                                                                MyLog.e("Fetcher/Vast", "Exception in answerNode parsing - " + e.getMessage());
                                                            }
                                                        }
                                                    }
                                                }
                                                // The token after the answer start tag decides its
                                                // form: text is the answer or node name, while
                                                // anything else is expected to be the first option's
                                                // start tag. This result is kept apart from
                                                // metaEventType, which the loop's bottom next()
                                                // refreshes.
                                                int next = metaParser.next();
                                                Log.d("Fetcher/Vast", "Parsing Options - False");
                                                Log.d("Fetcher/Vast", "value of constant - " + String.valueOf(next));
                                                // Without text content the answer element holds the options
                                                if (next != XmlPullParser.TEXT) {
                                                    Log.d("Fetcher/Vast", "Parsing Options - TRUE");
                                                    // Options must follow the answer start tag and each
                                                    // other with no whitespace between, in ascending
                                                    // order, though numbers may be skipped. Example: an
                                                    // answer tag directly followed by OP_1 holding A and
                                                    // OP_2 holding B reads both options, but a line
                                                    // break after the answer tag is read as an empty
                                                    // answer and no options.
                                                    if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_ANSWER_OP_1")) {
                                                        Log.d("Fetcher/Vast", "option 1 - ADMETA_WNE_ANSWER_OP_1");
                                                        if (metaParser.getAttributeCount() > 0) {
                                                            // The first attribute of an option, whatever its
                                                            // name, sets its value: true in any case gives the
                                                            // string true, while anything else or no attribute
                                                            // gives false.
                                                            if (metaParser.getAttributeValue(0).equalsIgnoreCase("true"))
                                                                option1Value = "true";
                                                            else
                                                                option1Value = "false";
                                                        } else
                                                            option1Value = "false";
                                                        metaEventType = metaParser.next();
                                                        if (metaParser.getText() != null) {
                                                            if (metaParser.getText().length() > 0) {
                                                                option1 = metaParser.getText().trim();
                                                                option1 = URLDecoder.decode(option1);
                                                            }
                                                            metaEventType = metaParser.next();
                                                        }
                                                        // This third next() moves from the option's end tag
                                                        // to the following token, which the next option
                                                        // check inspects; option 4 has no such step and
                                                        // stops on its own end tag.
                                                        metaEventType = metaParser.next();
                                                    }
                                                    if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_ANSWER_OP_2")) {
                                                        Log.d("Fetcher/Vast", "option 2 - ADMETA_WNE_ANSWER_OP_2");
                                                        if (metaParser.getAttributeCount() > 0) {
                                                            if (metaParser.getAttributeValue(0).equalsIgnoreCase("true"))
                                                                option2Value = "true";
                                                            else
                                                                option2Value = "false";
                                                        } else
                                                            option2Value = "false";
                                                        metaEventType = metaParser.next();
                                                        if (metaParser.getText() != null) {
                                                            if (metaParser.getText().length() > 0) {
                                                                option2 = metaParser.getText().trim();
                                                                option2 = URLDecoder.decode(option2);
                                                            }
                                                            metaEventType = metaParser.next();
                                                        }
                                                        metaEventType = metaParser.next();
                                                    }
                                                    if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_ANSWER_OP_3")) {
                                                        Log.d("Fetcher/Vast", "option 3 - ADMETA_WNE_ANSWER_OP_3");
                                                        if (metaParser.getAttributeCount() > 0) {
                                                            if (metaParser.getAttributeValue(0).equalsIgnoreCase("true"))
                                                                option3Value = "true";
                                                            else
                                                                option3Value = "false";
                                                        } else
                                                            option3Value = "false";
                                                        metaEventType = metaParser.next();
                                                        if (metaParser.getText() != null) {
                                                            if (metaParser.getText().length() > 0) {
                                                                option3 = metaParser.getText().trim();
                                                                option3 = URLDecoder.decode(option3);
                                                            }
                                                            metaEventType = metaParser.next();
                                                        }
                                                        metaEventType = metaParser.next();
                                                    }
                                                    if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_ANSWER_OP_4")) {
                                                        Log.d("Fetcher/Vast", "option 4 - ADMETA_WNE_ANSWER_OP_4");
                                                        if (metaParser.getAttributeCount() > 0) {
                                                            if (metaParser.getAttributeValue(0).equalsIgnoreCase("true"))
                                                                option4Value = "true";
                                                            else
                                                                option4Value = "false";
                                                        } else
                                                            option4Value = "false";
                                                        metaEventType = metaParser.next();
                                                        if (metaParser.getText() != null) {
                                                            if (metaParser.getText().length() > 0) {
                                                                option4 = metaParser.getText().trim();
                                                                option4 = URLDecoder.decode(option4);
                                                            }
                                                            metaEventType = metaParser.next();
                                                        }
                                                    }
                                                } else if (metaParser.getText() != null) {
                                                    Log.d("Fetcher/Vast", "metaParser.getText() - " + metaParser.getText());
                                                    if (metaParser.getText().length() > 0) {
                                                        // With answerNode set, the text is saved as the
                                                        // element name a deeper call will look for, and the
                                                        // answer itself stays unset here.
                                                        if (isAnswerNode) {
                                                            MyLog.d("Fetcher/Vast", "answerNode Text - " + metaParser.getText().trim());
                                                            SharedPreferences.Editor editor = this.context.getSharedPreferences("com.garlalin.fetch",
                                                                    Context.MODE_PRIVATE).edit();
                                                            editor.putString("answerNode", metaParser.getText().trim());
                                                            editor.apply();
                                                        } else {
                                                            answer = metaParser.getText().trim();
                                                            answer = URLDecoder.decode(answer);
                                                        }
                                                    }
                                                    Log.d("Fetcher/Vast", "answer - " + answer);
                                                    metaEventType = metaParser.next();
                                                }
                                            }
                                            if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_HINT")) {
                                                metaEventType = metaParser.next();
                                                if (metaParser.getText() != null) {
                                                    if (metaParser.getText().length() > 0) {
                                                        hint = metaParser.getText().trim();
                                                        hint = URLDecoder.decode(hint);
                                                    }
                                                    metaEventType = metaParser.next();
                                                }
                                            }
                                            // The end card URL, QA URL and button text reach
                                            // storage only through the database call after
                                            // parsing; none of them is written to preferences.
                                            if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_ENDCARD_URL")) {
                                                metaEventType = metaParser.next();
                                                if (metaParser.getText() != null) {
                                                    if (metaParser.getText().length() > 0) {
                                                        endCardUrl = metaParser.getText().trim();
                                                        endCardUrl = URLDecoder.decode(endCardUrl);
                                                    }
                                                    metaEventType = metaParser.next();
                                                }
                                            }
                                            if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_QA_URL")) {
                                                metaEventType = metaParser.next();
                                                if (metaParser.getText() != null) {
                                                    if (metaParser.getText().length() > 0) {
                                                        qaUrl = metaParser.getText().trim();
                                                        qaUrl = URLDecoder.decode(qaUrl);
                                                    }
                                                    metaEventType = metaParser.next();
                                                }
                                            }
                                            if (metaParser.getName().equalsIgnoreCase("ADMETA_WNE_CTURL_BUTTON")) {
                                                metaEventType = metaParser.next();
                                                if (metaParser.getText() != null) {
                                                    if (metaParser.getText().length() > 0) {
                                                        ctButtonText = metaParser.getText().trim();
                                                        ctButtonText = URLDecoder.decode(ctButtonText);
                                                    }
                                                    metaEventType = metaParser.next();
                                                }
                                            }
                                        }
                                        // Each pass ends by stepping the metadata parser forward,
                                        // after whatever steps the handlers above already took.
                                        metaEventType = metaParser.next();
                                    }
                                }
                            }
                            // Steps the outer parser from the metadata text to the CP_AD_META end
                            // tag, as the other text handlers do.
                            eventType = parser.next();
                        }
                    }
                    // Once this element appears, the inner loop consumes the rest of the document,
                    // so no standard element after it reaches the checks above; only Tracking
                    // start tags are read, by their event attribute.
                    if (parser.getName().equals("ZCustomTrackingEvents")) {
                        // Reads the remaining document for custom tracking events
                        while (true) {
                            // At the end of the document the collected events are saved as JSON
                            // and the inner loop stops, leaving the parser on END_DOCUMENT.
                            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                                SharedPreferences.Editor editor = this.context.getSharedPreferences("com.garlalin.fetch",
                                        Context.MODE_PRIVATE).edit();
                                editor.putString("ZCustomTrackingEvents", object.toString());
                                editor.apply();
                                Log.d("Fetcher/Vast", "ZCustomTrackingEvents object => "
                                        + object);
                                break;
                            }
                            if (parser.getEventType() == XmlPullParser.START_TAG
                                    && parser.getName().equals("Tracking")) {
                                // The event name comes from the attribute named event, not the
                                // first attribute, and nextText reads the URL and leaves the
                                // parser on the end tag.
                                String eventName = parser.getAttributeValue(null, "event");
                                String urlValue = parser.nextText();
                                Log.d("Fetcher/Vast", "eventName " + eventName);
                                Log.d("Fetcher/Vast", "Node Value " + urlValue);
                                try {
                                    // The six mapped names get database rows; a failure inside
                                    // this block is printed and processing moves on to the JSON
                                    // step.
                                    for (String key : trackerNameToTrackerType.keySet()) {
                                        if (eventName.equals(key)) {
                                            sqlHelper.addingEventTrackersToDB
                                                    (adId, trackerNameToTrackerType.get(key).getKey(), depth,
                                                            "", urlValue);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Every event name goes into the JSON object, mapped ones
                                // included, and a repeated name replaces its earlier URL.
                                object.put(eventName, urlValue);
                            }
                            parser.next();
                        }
                    }
                }
                // The loop's own step past the current event; handlers above have already moved to
                // their element's end tag, so this steps past it.
                eventType = parser.next();
            }

            // With no ad id, no wrapper and depth 0 there is nothing to store. The finally block
            // still runs and its return replaces this one; since mediaFound is false it writes
            // isAdAvailable false and AdId 0 and returns false.
            if (adId == 0 && depth == 0 && !isWrapper) {
                return false;
            }

            boolean shouldDownload = false;
            if (adId != 0) {
                shouldDownload = sqlHelper.isNewEntry(adId, depth);
            }

            // Highest bit rate below the link speed, in the order of the supported types
            for (int t = 0; t < mediaFileTypes.size(); t++) {
                // Example: mp4 files at 300, 800 and 1500 with a link speed of 1000 give 800,
                // since 1500 is not below 1000. If no mp4 rate is below the speed, a 3gpp file
                // below it wins before the fallback is tried, and a file with no bitrate counts as
                // 0 and passes any positive speed.
                String mediaFileType = mediaFileTypes.get(t);
                if (mediaFiles.containsKey(mediaFileType)) {
                    TreeMap<Integer, String> bitRateToMediaFileUrl = mediaFiles.get(mediaFileType);
                    Set<Integer> bitRateSet = bitRateToMediaFileUrl.keySet();
                    // Keys come out in ascending order, so walking the array backwards tries the
                    // highest rate first.
                    Integer[] bitRates = bitRateSet.toArray(new Integer[bitRateSet.size()]);
                    for (int b = bitRates.length - 1; b >= 0; b--) {
                        // A link speed of -1 accepts the first rate tried, the highest; a speed of
                        // 0 passes only negative rates, leaving the choice to the fallback.
                        if (linkSpeed == -1 || bitRates[b] < linkSpeed) {
                            String url = bitRateToMediaFileUrl.get(bitRates[b]);
                            // A URL that is empty after trimming is passed over and the next lower
                            // rate is tried.
                            if (url != null && url.trim().length() > 0) {
                                MyLog.i("Fetcher/Vast", "Choosing - mediaFileType = " + mediaFileType
                                        + " : bitRate = " + bitRates[b]);
                                mediaFileUrl = url;
                                break;
                            }
                        }
                    }
                    if (mediaFileUrl != null) {
                        break;
                    }
                }
            }

            // Otherwise the lowest bit rate available
            if (mediaFileUrl == null) {
                // This pass takes the lowest rate of the first listed type with a usable URL, not
                // the lowest across all types. Example: with mp4 files at 300 and 800, a 3gpp file
                // at 100 and a link speed of 50, the first pass finds nothing and this pass takes
                // the mp4 file at 300.
                for (int t = 0; t < mediaFileTypes.size(); t++) {
                    String mediaFileType = mediaFileTypes.get(t);
                    if (mediaFiles.containsKey(mediaFileType)) {
                        TreeMap<Integer, String> bitRateToMediaFileUrl = mediaFiles.get(mediaFileType);
                        Object[] bitRates = bitRateToMediaFileUrl.keySet().toArray();
                        for (int b = 0; b < bitRates.length; b++) {
                            String url = bitRateToMediaFileUrl.get(bitRates[b]);
                            if (url != null && url.trim().length() > 0) {
                                MyLog.i("Fetcher/Vast", "Choosing - mediaFileType = " + mediaFileType
                                        + " : bitRate = " + bitRates[b]);
                                mediaFileUrl = url;
                                break;
                            }
                        }
                        if (mediaFileUrl != null) {
                            break;
                        }
                    }
                }
            }

            SharedPreferences preferences = this.context.getSharedPreferences("com.garlalin.fetch",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // MediaSkipped is set only when no URL was chosen, no supported file was stored and at
            // least one file had an unsupported type, as with a response whose only MediaFile is
            // video/quicktime.
            if (mediaFileUrl == null) {
                if (mediaFiles.size() == 0 && unsupportedMediaFound) {
                    editor.putInt("MediaSkipped", adId);
                }
            }
            // Written even when no URL was chosen; for a wrapper with no media of its own, the
            // read after the inner request then finds a non-empty value only if that request
            // stored one under this key.
            editor.putString("mediaFileUrl", mediaFileUrl);
            // A found answer clears any pending answer node name; an absent one becomes an empty
            // string for the database call.
            if (answer != null && answer.trim().length() > 0) {
                editor.remove("answerNode");
            } else {
                answer = "";
            }
            editor.apply();
            MyLog.d("Fetcher/Vast", "After parsing - adId = " + adId);
            MyLog.d("Fetcher/Vast", "After parsing - isWrapper = " + isWrapper);
            MyLog.d("Fetcher/Vast", "After parsing - depth = " + depth);
            MyLog.d("Fetcher/Vast", "After parsing - shouldDownload = " + shouldDownload);
            MyLog.i("Fetcher/Vast", "After parsing - mediaFileUrl = " + mediaFileUrl);
            editor.putString("mediaFileUrlForWebView", mediaFileUrl);
            editor.apply();

            // All parsed fields go to the database in one call keyed by ad id and depth, and its
            // result decides whether the finally block attempts downloads.
            mediaFound = sqlHelper.parserToDB(adId, mediaFileUrl, clickUrl, deviceCap, companionAdUrl,
                    companionClickThrough, question, hint, option1, option1Value, option2, option2Value,
                    option3, option3Value, option4, option4Value, answer, endCardUrl, ctButtonText, depth,
                    qaUrl);
            MyLog.d("Fetcher/Vast", "After DB updation - adId = " + adId);
            MyLog.d("Fetcher/Vast", "After DB updation - question = " + question);
            MyLog.d("Fetcher/Vast", "After DB updation - answer = " + answer);

            // For a wrapper, the inner tag is requested with the wrapper URI, and success counts
            // only if a non-empty mediaFileUrl is in preferences afterwards.
            if (isWrapper) {
                AdRequester adRequester = AdRequester.getInstance(this.context, tag, false);
                adRequester.setWrapperTag(wrapperUri);
                if (adRequester.request()) {
                    isAdAvailable = true;
                    // apply() updates the in-memory preferences at once, so this read sees the
                    // write made above or any made during the request.
                    mediaFileUrl = preferences.getString("mediaFileUrl", "");
                    if (mediaFileUrl.length() == 0) {
                        // Only the top-level call records No3rdPartyAd with its ad id; deeper
                        // calls just report no ad.
                        if (depth == 0) {
                            editor.putInt("No3rdPartyAd", adId);
                            editor.apply();
                        }
                        isAdAvailable = false;
                    }
                } else {
                    if (depth == 0) {
                        editor.putInt("No3rdPartyAd", adId);
                        editor.apply();
                    }
                    isAdAvailable = false;
                }
                // The wrapper tag is reset after the request whether or not it succeeded.
                adRequester.resetTag();
            } else {
                // A direct ad's availability is worked out in the finally block from its companion
                // and media downloads.
                isAdAvailable = false;
            }
            MyLog.d("Fetcher/Vast", "After Wrapper execution - isAdAvailable = " + isAdAvailable);
        } catch (Exception e) {
            MyLog.i("Fetcher/Vast", "Exception in Vast Parser Class: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, and settles the result and the
            // preference flags.
            SharedPreferences.Editor editor = this.context.getSharedPreferences("com.garlalin.fetch",
                    Context.MODE_PRIVATE).edit();
            // Without a successful database call nothing is downloaded and the ad counts as
            // unavailable.
            if (mediaFound) {
                MyLog.i("Fetcher/Vast", "adId = " + adId);
                MyLog.i("Fetcher/Vast", "DefaultManager.companionAdUrl = " + companionAdUrl);

                MyLog.i("Fetcher/Vast", "mediaFileUrl = " + mediaFileUrl);
                MyLog.i("Fetcher/Vast", "isAdAvailable = " + isAdAvailable);

                Downloader downloader = new Downloader(this.context);

                // A wrapper skips this block and keeps the result of its inner request.
                if (!isWrapper) {
                    boolean hasFormatSupport = true;
                    int assetCount = 0;

                    // The format callback runs only with a media URL and a listener; otherwise
                    // format support stays true.
                    if (mediaFileUrl != null && mediaFileUrl.length() > 0 && tag != null) {

                        try {
                            // Counts the options present; example: options 1 and 3 set give 2, so
                            // the third argument to the listener is true, while a single option
                            // gives false.
                            String[] assets = {option1, option2, option3, option4};
                            for (int i = 0; i < assets.length; i++) {
                                if (assets[i] != null) {
                                    assetCount++;
                                }
                            }
                            hasFormatSupport = tag.isFormatSupported(question,
                                    answer, assetCount >= 2);
                            MyLog.d("Fetcher/Vast", "hasFormatSupport = " + hasFormatSupport);
                            if (hasFormatSupport) {
                                tag.onAdOpportunityExists();
                            } else {
                                isAdAvailable = false;
                            }
                        } catch (Exception e) {
                            MyLog.e("Fetcher/Vast",
                                    "Exception in adTagParserListener callback - " + e
                                            .getMessage());
                            isAdAvailable = false;
                            hasFormatSupport = true;
                        }
                    }
                    MyLog.i("Fetcher/Vast", "hasFormatSupport = " + hasFormatSupport);

                    // Availability is false on reaching this point, and with no companion URL it
                    // becomes true without any download.
                    if (companionAdUrl == null || companionAdUrl.length() == 0) {
                        isAdAvailable = true;
                    }

                    MyLog.i("Fetcher/Vast", "companionAdUrl = " + companionAdUrl);

                    // With a companion URL, availability depends on downloading it; on success its
                    // local path is stored against the ad id.
                    if (!isAdAvailable && downloader.downloadFile(companionAdUrl)) {
                        sqlHelper.companionURLPathToDB(downloader.getDownloadPath(), adId);
                        isAdAvailable = true;
                    } else if (!isAdAvailable) {
                        MyLog.i("Fetcher/Vast", companionAdUrl + " not downloaded");
                        isAdAvailable = false;
                    }

                    MyLog.i("Fetcher/Vast", "isAdAvailable = " + isAdAvailable);

                    // A missing media URL or unsupported format overrides whatever the companion
                    // step decided.
                    if (mediaFileUrl == null || mediaFileUrl.length() == 0
                            || !hasFormatSupport) {
                        isAdAvailable = false;
                    }

                    MyLog.i("Fetcher/Vast", "isAdAvailable = " + isAdAvailable);

                    // The remote media URL is saved before the download is attempted.
                    if (isAdAvailable) {
                        editor.putString("adMediaFileUrl", mediaFileUrl);
                        editor.apply();
                    }

                    if (isAdAvailable && downloader.downloadFile(mediaFileUrl)) {
                        MyLog.i("Fetcher/Vast", mediaFileUrl + " downloaded");
                        sqlHelper.downloaderToDB(downloader.getDownloadPath(), adId);
                        // On success this key holds the local file path instead of the remote URL;
                        // it and the error ids below are written by the apply at the end.
                        editor.putString("mediaFileUrl", downloader.getDownloadPath());
                    } else {
                        MyLog.i("Fetcher/Vast", mediaFileUrl + " not downloaded");
                        MyLog.i("Fetcher/Vast", "hasFormatSupport = " + hasFormatSupport);
                        MyLog.i("Fetcher/Vast", "Ad not available");
                        if (isAdAvailable) {
                            // Only an ad that was otherwise ready records a failure reason:
                            // MediaTimeout when the download threw or returned a timeout response
                            // code, NoMedia otherwise.
                            int respCode = downloader.getResponseCode();
                            if (downloader.isResultedInException() || BaseTypeRequester.timeoutResponseCodes.contains(respCode)) {
                                editor.putInt("MediaTimeout", adId);
                            } else {
                                editor.putInt("NoMedia", adId);
                            }
                        }
                        isAdAvailable = false;
                    }

                    MyLog.i("Fetcher/Vast", "isAdAvailable = " + isAdAvailable);
                }
            } else {
                isAdAvailable = false;
            }

            // An unavailable ad loses its stored trackers and reports id 0, so readers of AdId see
            // no ad.
            if (!isAdAvailable && adId > 0) {
                MyLog.i("Fetcher/Vast", "Ad not available - clearing inserted trackers");
                sqlHelper.clearEventTrackers(new String[]{String.valueOf(adId)});
                adId = 0;
            }

            // Written after every parse that gets this far, ending the loading state and
            // publishing this call's outcome and ad id.
            editor.putBoolean("isAdLoading", false);
            editor.putBoolean("isAdAvailable", isAdAvailable);
            editor.putInt("AdId", adId);
            editor.apply();

            // A wrapper's tag is reset once more through the requester returned by the same
            // factory call.
            if (isWrapper) {
                AdRequester adReq =
                        AdRequester.getInstance(
                                this.context, tag, false);
                adReq.resetTag();
            }

            MyLog.i("Fetcher/Vast", "ParseResponse - adId = " + adId);
            MyLog.i("Fetcher/Vast", "ParseResponse - question = " + question);
            MyLog.i("Fetcher/Vast", "ParseResponse - answer = " + answer);
            // Returning from finally makes this the method's result on every path, replacing the
            // early return false and discarding any throwable that the catch above did not handle.
            return isAdAvailable;
        }
    }
}
