/*
 * Stores ad metadata, per-ad attribute values and event tracker URLs in one SQLite file, through a
 * single shared SQLiteOpenHelper instance. parserToDB writes ads at one or more depths,
 * downloaderToDB marks them cached and played counts them; the getters read back the deepest row
 * or the attribute rows. Tracker rows enter through addingEventTrackersToDB with has_occurred 0.
 * The hasOccurred overloads raise that counter and may rewrite the URL with met, et and ai
 * parameters, and isTracked lowers it and deletes the row at 0. getExpiredAds,
 * getPendingEventTrackerAds and the clear methods prune old ads but keep those whose trackers are
 * still above 0.
 */
package com.garlalin.fetch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.garlalin.fetch.MyLog;
import com.garlalin.fetch.errors.DemandError;
import com.garlalin.fetch.util.Milestone;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Built only through getInstance, so every caller in the process shares one helper and the
 * database object it caches.
 */
public final class SQLHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
     * private database directory.
     */
    private static final String DB_NAME = "ad_details.db";
    /**
     * Schema version 1; onUpgrade is empty, so raising this number would leave the existing tables
     * and rows as they are.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_AD_DATA = "ad_data";
    /**
     * ad_data has no primary key or unique constraint, so only parserToDB's check before inserting
     * keeps (ad_id, depth) unique. Booleans are stored as the integers 0 and 1, and every time
     * column holds milliseconds from System.currentTimeMillis.
     */
    private static final String CREATE_AD_DATA = "CREATE TABLE ad_data(ad_id INTEGER, media_host TEXT, media_cache TEXT, is_cached BOOLEAN, created_time BIGINT, modified_time BIGINT, click_through TEXT, hit_counter INTEGER, played_counter INTEGER, access_time BIGINT, depth INTEGER)";
    private static final String COL_AD_ID = "ad_id";
    private static final String COL_MEDIA_HOST = "media_host";
    private static final String COL_MEDIA_CACHE = "media_cache";
    private static final String COL_IS_CACHED = "is_cached";
    private static final String COL_CREATED_TIME = "created_time";
    private static final String COL_MODIFIED_TIME = "modified_time";
    private static final String COL_CLICK_THROUGH = "click_through";
    private static final String COL_HIT_COUNTER = "hit_counter";
    private static final String COL_PLAYED_COUNTER = "played_counter";
    private static final String COL_ACCESS_TIME = "access_time";
    private static final String COL_DEPTH = "depth";
    private static final String TABLE_FORMAT_PROPS = "format_props";
    /**
     * format_props keeps one value per ad and attribute name and has no depth column, so values
     * written for one ad at different depths land in the same row.
     */
    private static final String CREATE_FORMAT_PROPS = "CREATE TABLE format_props(ad_id INTEGER, attribute TEXT, value TEXT)";
    private static final String COL_ATTRIBUTE = "attribute";
    private static final String COL_VALUE = "value";
    private static final String TABLE_EVENT_TRACKER = "event_tracker";
    /**
     * has_occurred is 0 while a tracker's event has not happened, the hasOccurred methods raise it
     * and isTracked lowers it. tracker_counter is set by setTrackCount and lowered by one with
     * each raise.
     */
    private static final String CREATE_EVENT_TRACKER = "CREATE TABLE event_tracker(ad_id INTEGER,event_key TEXT,depth INTEGER,unique_id TEXT,event_url TEXT,tracker_counter INTEGER,has_occurred INTEGER)";
    private static final String COL_UNIQUE_ID = "unique_id";
    private static final String COL_EVENT_KEY = "event_key";
    private static final String COL_EVENT_URL = "event_url";
    private static final String COL_HAS_OCCURRED = "has_occurred";
    private static final String COL_TRACKER_COUNTER = "tracker_counter";
    /**
     * volatile, so a thread that sees a non-null value in the unsynchronized check also sees the
     * fully built helper.
     */
    private static volatile SQLHelper instance;

    /**
     * Creates the single helper lazily with double-checked locking. The Context of the first call
     * is the one kept and later arguments are ignored; no database file is opened here.
     */
    public static SQLHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (SQLHelper.class) {
                // Checked again under the lock, so two threads that pass the first check together
                // do not both build a helper.
                if (instance == null) {
                    instance = new SQLHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Private so that getInstance controls creation; the null CursorFactory selects the default
     * cursors, and the file is opened only on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    private SQLHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created. The tables are
     * made in order, so a failure on one skips those after it.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_AD_DATA);
            db.execSQL(CREATE_FORMAT_PROPS);
            db.execSQL(CREATE_EVENT_TRACKER);
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error while creating DB tables - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error while creating DB tables - " + e.getMessage());
            }
        }
    }

    /**
     * Left empty, so a version change keeps the existing tables and rows untouched.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVer, final int newVer) {
    }

    /**
     * Upserts the ad_data row for (adId, depth), then each non-empty attribute into format_props;
     * a null or empty string leaves any stored value in place. companionUrl, compClickThru and
     * question are stored only at depth 0 and the rest at every depth, and a later call for the
     * same ad overwrites them because format_props has no depth. No transaction wraps the writes,
     * so an exception stops the remaining steps and keeps those already done. The result is true
     * in every case, including after a logged failure.
     */
    public boolean parserToDB(final int adId, final String mediaURL, final String clickThru, final int numPlayAllowed, final String companionUrl, final String compClickThru,  final String question, final String questionHint, final String option1, final String option1Status, final String option2, final String option2Status, final String option3, final String option3Status, final String option4, final String option4Status, final String ansId, final String endCardUrl, final String endCardText, final int depth, final String qaUrl) {
        try {
            // getWritableDatabase opens the file, running onCreate on first use, and any exception
            // it throws lands in the catch at the end.
            final SQLiteDatabase db = getWritableDatabase();
            // Reads ad_id back for the exact (adId, depth) pair. returnValue is that id when a row
            // exists and 0 otherwise, so an adId of 0 never counts as existing and takes the
            // insert branch on every call.
            final Cursor cursor1 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_DEPTH + " = " + depth, null);
            final int returnValue;
            if (cursor1.moveToFirst()) {
                returnValue = cursor1.getInt(0);
            } else {
                returnValue = 0;
            }
            cursor1.close();

            // In the update branch, created_time, played_counter and depth keep their stored
            // values, and media_cache is kept even though is_cached is reset below.
            if (returnValue != 0) {
                final ContentValues values = new ContentValues();
                values.put(COL_MEDIA_HOST, mediaURL);
                values.put(COL_CLICK_THROUGH, clickThru);
                // Only the depth-0 row gets a fresh hit_counter; deeper rows keep the value they
                // were inserted with.
                if (depth == 0) {
                    values.put(COL_HIT_COUNTER, numPlayAllowed);
                }
                // Resetting is_cached to 0 marks this row as not downloaded until downloaderToDB
                // sets it to 1 again on all of the ad's rows.
                values.put(COL_IS_CACHED, 0);
                // totalPlayed picks today's ads by modified_time, so re-parsing an ad moves it
                // into the current day.
                values.put(COL_MODIFIED_TIME, System.currentTimeMillis());
                // getExpiredAds compares access_time with its cutoff, so re-parsing also postpones
                // expiry.
                values.put(COL_ACCESS_TIME, System.currentTimeMillis());

                // Both values are bound as strings; returnValue equals adId here because the
                // lookup matched on adId.
                db.update(TABLE_AD_DATA, values, COL_AD_ID + " = ?" + " AND " + COL_DEPTH + " = ?", new String[] {String.valueOf(returnValue), String.valueOf(depth)});
                MyLog.i("Fetcher/SQLHelper", "Records updated for ad - " + returnValue);
            }
            else {
                // The insert branch does not set modified_time. The new row stays NULL there, and
                // totalPlayed skips it until downloaderToDB or a later parserToDB call writes a
                // time.
                final ContentValues values = new ContentValues();
                values.put(COL_AD_ID, adId);
                values.put(COL_MEDIA_HOST, mediaURL);
                values.put(COL_CLICK_THROUGH, clickThru);
                values.put(COL_HIT_COUNTER, numPlayAllowed);
                // Play counting starts at 0; played raises it for all of the ad's rows together.
                values.put(COL_PLAYED_COUNTER, 0);
                values.put(COL_IS_CACHED, 0);
                // depth is written only on insert, since it is part of the row's identity.
                values.put(COL_DEPTH, depth);
                values.put(COL_CREATED_TIME, System.currentTimeMillis());
                values.put(COL_ACCESS_TIME, System.currentTimeMillis());

                db.insert(TABLE_AD_DATA, null, values);
                MyLog.i("Fetcher/SQLHelper", "Records inserted for ad - " + adId);
            }

            // Only a depth-0 call stores the companion host, the companion click-through and the
            // question attributes.
            if (depth == 0) {
                if (companionUrl != null && companionUrl.length() > 0) {
                    // Every attribute uses the same three-step upsert: select ad_id for the ad and
                    // attribute name, update value when a row comes back, insert otherwise.
                    // compAdId is the found id or 0. For example, with adId 7 and an existing
                    // COMPANION_HOST row, the update runs with ad_id bound to "7".
                    final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.COMPANION_HOST.getAttribute() + "'", null);
                    final int compAdId;
                    if (cursor2.moveToFirst()) {
                        compAdId = cursor2.getInt(0);
                    } else {
                        compAdId = 0;
                    }
                    cursor2.close();

                    if (compAdId != 0) {
                        final ContentValues values = new ContentValues();
                        values.put(COL_VALUE, companionUrl);

                        // Only the value column changes; ad_id and attribute stay as they were.
                        db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.COMPANION_HOST.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                    }
                    else {
                        final ContentValues values = new ContentValues();
                        values.put(COL_AD_ID, adId);
                        values.put(COL_ATTRIBUTE, FormatAttribute.COMPANION_HOST.getAttribute());
                        values.put(COL_VALUE, companionUrl);

                        // The first write for this ad and attribute creates the single row that
                        // later lookups find.
                        db.insert(TABLE_FORMAT_PROPS, null, values);
                    }
                }

                // The companion click-through follows the same upsert under the COMP_CLICK_THROUGH
                // attribute, again only at depth 0.
                if (compClickThru != null && compClickThru.length() > 0) {
                    final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.COMP_CLICK_THROUGH.getAttribute() + "'", null);
                    final int compAdId;
                    if (cursor2.moveToFirst()) {
                        compAdId = cursor2.getInt(0);
                    } else {
                        compAdId = 0;
                    }
                    cursor2.close();

                    if (compAdId != 0) {
                        final ContentValues values = new ContentValues();
                        values.put(COL_VALUE, compClickThru);

                        db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.COMP_CLICK_THROUGH.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                    }
                    else {
                        final ContentValues values = new ContentValues();
                        values.put(COL_AD_ID, adId);
                        values.put(COL_ATTRIBUTE, FormatAttribute.COMP_CLICK_THROUGH.getAttribute());
                        values.put(COL_VALUE, compClickThru);

                        db.insert(TABLE_FORMAT_PROPS, null, values);
                    }
                }

                // The question text is stored under QUESTION, still inside the depth-0 block.
                if (question != null && question.length() > 0) {
                    final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.QUESTION.getAttribute() + "'", null);
                    final int compAdId;
                    if (cursor2.moveToFirst()) {
                        compAdId = cursor2.getInt(0);
                    } else {
                        compAdId = 0;
                    }
                    cursor2.close();

                    if (compAdId != 0) {
                        final ContentValues values = new ContentValues();
                        values.put(COL_VALUE, question);

                        db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.QUESTION.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                    }
                    else {
                        final ContentValues values = new ContentValues();
                        values.put(COL_AD_ID, adId);
                        values.put(COL_ATTRIBUTE, FormatAttribute.QUESTION.getAttribute());
                        values.put(COL_VALUE, question);

                        db.insert(TABLE_FORMAT_PROPS, null, values);
                    }
                }

            }

            // From here on, attributes are stored whatever the depth, so a call for a deeper level
            // replaces values written at depth 0 for the same ad. The answer id goes under ANSWER.
            if (ansId != null && ansId.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.ANSWER.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, ansId);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.ANSWER.getAttribute() + "'", new String[]{String.valueOf(compAdId)});
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.ANSWER.getAttribute());
                    values.put(COL_VALUE, ansId);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            // The hint is stored under HINT; an empty hint keeps any earlier one.
            if (questionHint != null && questionHint.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.HINT.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, questionHint);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.HINT.getAttribute() + "'", new String[]{String.valueOf(compAdId)});
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.HINT.getAttribute());
                    values.put(COL_VALUE, questionHint);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            // The four option texts go to FIRST_OPTION through FOURTH_OPTION, each on its own, so
            // a call that supplies only some of them leaves the others unchanged.
            if (option1 != null && option1.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.FIRST_OPTION.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option1);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.FIRST_OPTION.getAttribute() + "'", new String[]{String.valueOf(compAdId)});
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.FIRST_OPTION.getAttribute());
                    values.put(COL_VALUE, option1);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            if (option2 != null && option2.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.SECOND_OPTION.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option2);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.SECOND_OPTION.getAttribute() + "'", new String[]{String.valueOf(compAdId)});
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.SECOND_OPTION.getAttribute());
                    values.put(COL_VALUE, option2);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            if (option3 != null && option3.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.THIRD_OPTION.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option3);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.THIRD_OPTION.getAttribute() + "'", new String[]{String.valueOf(compAdId)});
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.THIRD_OPTION.getAttribute());
                    values.put(COL_VALUE, option3);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            if (option4 != null && option4.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.FOURTH_OPTION.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option4);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.FOURTH_OPTION.getAttribute() + "'", new String[]{String.valueOf(compAdId)});
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.FOURTH_OPTION.getAttribute());
                    values.put(COL_VALUE, option4);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            // The four option states are stored under OPTION_ONE_STATE through OPTION_FOUR_STATE
            // exactly as passed in, with no check of their content.
            if (option1Status != null && option1Status.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_ONE_STATE.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option1Status);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_ONE_STATE.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.OPTION_ONE_STATE.getAttribute());
                    values.put(COL_VALUE, option1Status);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            if (option2Status != null && option2Status.length() > 0) {
                // This block logs through android.util.Log directly, so these lines do not pass
                // through MyLog.
                Log.i("option 2 is ", option2Status);
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_TWO_STATE.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();
                Log.i("Ad is ", String.valueOf(compAdId));

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option2Status);
                    // update returns the number of rows changed, which is logged; it is 1 when a
                    // single row exists for the ad and attribute.
                    int updatedRows = db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_TWO_STATE.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                    Log.i("updated",String.valueOf(updatedRows));

                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.OPTION_TWO_STATE.getAttribute());
                    values.put(COL_VALUE, option2Status);

                    // insert returns the new row id, or -1 when the insert fails, and does not
                    // throw in that case.
                    long rowId = db.insert(TABLE_FORMAT_PROPS, null, values);
                    Log.i("inserted",String.valueOf(rowId));

                }
            }

            if (option3Status != null && option3Status.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_THREE_STATE.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option3Status);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_THREE_STATE.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.OPTION_THREE_STATE.getAttribute());
                    values.put(COL_VALUE, option3Status);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            if (option4Status != null && option4Status.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_FOUR_STATE.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, option4Status);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.OPTION_FOUR_STATE.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.OPTION_FOUR_STATE.getAttribute());
                    values.put(COL_VALUE, option4Status);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            // The end-card URL is stored under END_CARD_URL.
            if (endCardUrl != null && endCardUrl.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.END_CARD_URL.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, endCardUrl);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.END_CARD_URL.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.END_CARD_URL.getAttribute());
                    values.put(COL_VALUE, endCardUrl);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            // qaUrl, the last parameter, is stored under WNE_QA_URL.
            if (qaUrl != null && qaUrl.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.WNE_QA_URL.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, qaUrl);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.WNE_QA_URL.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.WNE_QA_URL.getAttribute());
                    values.put(COL_VALUE, qaUrl);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }

            // endCardText is stored under VISIT_ADVERTISER_TEXT, the last attribute written.
            if (endCardText != null && endCardText.length() > 0) {
                final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.VISIT_ADVERTISER_TEXT.getAttribute() + "'", null);
                final int compAdId;
                if (cursor2.moveToFirst()) {
                    compAdId = cursor2.getInt(0);
                } else {
                    compAdId = 0;
                }
                cursor2.close();

                if (compAdId != 0) {
                    final ContentValues values = new ContentValues();
                    values.put(COL_VALUE, endCardText);

                    db.update(TABLE_FORMAT_PROPS, values, COL_AD_ID + " = ?" + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.VISIT_ADVERTISER_TEXT.getAttribute() + "'", new String[] {String.valueOf(compAdId)});
                }
                else {
                    final ContentValues values = new ContentValues();
                    values.put(COL_AD_ID, adId);
                    values.put(COL_ATTRIBUTE, FormatAttribute.VISIT_ADVERTISER_TEXT.getAttribute());
                    values.put(COL_VALUE, endCardText);

                    db.insert(TABLE_FORMAT_PROPS, null, values);
                }
            }
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error while inserting/updating meta data - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error while inserting/updating meta data - " + e.getMessage());
            }
        }

        return true;
    }

    /**
     * Inserts one pending tracker row (has_occurred 0, tracker_counter 0) per call when eventUrl
     * contains non-whitespace text; a null or blank URL inserts nothing. There is no check for an
     * existing row, so two identical calls store two rows, which isTracked and hasOccurred later
     * treat together. Returns true in every case.
     */
    public boolean addingEventTrackersToDB(final int adId, final String eventKey, final int depth, final String uniqueId, final String eventUrl) {
        try {
            final SQLiteDatabase db = getWritableDatabase();

            // trim is used only for the check; the URL is stored exactly as given, including
            // surrounding spaces.
            if (eventUrl != null && eventUrl.trim().length() > 0) {
                final ContentValues values = new ContentValues();
                values.put(COL_AD_ID, adId);
                values.put(COL_EVENT_KEY, eventKey);
                values.put(COL_DEPTH, depth);
                values.put(COL_UNIQUE_ID, uniqueId);
                values.put(COL_EVENT_URL, eventUrl);
                values.put(COL_TRACKER_COUNTER, 0);
                values.put(COL_HAS_OCCURRED, 0);

                db.insert(TABLE_EVENT_TRACKER, null, values);
                MyLog.i("Fetcher/SQLHelper", "Event Tracker Records inserted for ad - " + adId + " : depth - " + depth + " : eventKey - " + eventKey + " : uniqueId - " + uniqueId + " : COL_EVENT_URL - " + eventUrl);
            }
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error while inserting Trackers - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error while inserting Trackers - " + e.getMessage());
            }
        }

        return true;
    }

    /**
     * Records where the media was saved: sets media_cache and is_cached 1 on every row of the ad,
     * whatever its depth, and refreshes modified_time and access_time. No row is created for an ad
     * that has none yet; updStatus is then 0.
     */
    public void downloaderToDB(final String cachePath, final int adID) {
        MyLog.d("BN_InApp/SQLHelper", "downloaderToDB() - Cachepathp - " + cachePath);
        try {
            final SQLiteDatabase db = getWritableDatabase();
            final ContentValues values = new ContentValues();

            values.put(COL_MEDIA_CACHE, cachePath);
            values.put(COL_IS_CACHED, 1);
            values.put(COL_MODIFIED_TIME, System.currentTimeMillis());
            values.put(COL_ACCESS_TIME, System.currentTimeMillis());

            // adID is written straight into the WHERE text, so the update matches every depth of
            // that ad.
            final int updStatus = db.update(TABLE_AD_DATA, values, COL_AD_ID + " = " + adID, null);

            MyLog.d("BN_InApp/SQLHelper", "downloaderToDB() - updStatus - " + updStatus);
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in downloaderToDB() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in downloaderToDB() - " + e.getMessage());
            }
        }
    }


    /**
     * Upserts the COMPANION_CACHE attribute for the ad with the given path, which
     * getFormatPropValue can read back under that attribute name.
     */
    public void companionURLPathToDB(final String companionCachePath, final int adId) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            final ContentValues values = new ContentValues();

            // values starts with only the value column, which is all the update needs; the insert
            // branch adds ad_id and attribute to the same object.
            values.put(COL_VALUE, companionCachePath);
            final Cursor cursor2 = db.rawQuery("SELECT " + COL_AD_ID + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.COMPANION_CACHE.getAttribute() + "'", null);
            final int compAdId;
            if (cursor2.moveToFirst()) {
                compAdId = cursor2.getInt(0);
            } else {
                compAdId = 0;
            }
            cursor2.close();

            if (compAdId != 0) {
                // Here the ad id is inlined rather than bound, and it matches the row found just
                // above.
                db.update(TABLE_FORMAT_PROPS, values,  COL_AD_ID + " = " + adId + " AND " + COL_ATTRIBUTE + " = '" + FormatAttribute.COMPANION_CACHE.getAttribute() + "'", null);
            }
            else {
                values.put(COL_AD_ID, adId);
                values.put(COL_ATTRIBUTE, FormatAttribute.COMPANION_CACHE.getAttribute());

                db.insert(TABLE_FORMAT_PROPS, null, values);
            }
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in companionURLPathToDB() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in companionURLPathToDB() - " + e.getMessage());
            }
        }
    }


    /**
     * Adds one to the ad's play count and refreshes access_time. The count is read from the first
     * row the query returns, and the new value is written to every row of the ad, so rows at
     * depths 0 and 1 that both hold 2 both become 3. With no row, the count becomes 1 but the
     * update matches nothing.
     */
    public void played(final int id) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            int playCount;
            final Cursor cursor = db.rawQuery("SELECT " + COL_PLAYED_COUNTER + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " = " + id, null);

            if (cursor.moveToFirst()) {
                playCount = cursor.getInt(0);
            } else
                playCount = 0;
            playCount++;

            final ContentValues values = new ContentValues();
            values.put(COL_PLAYED_COUNTER, playCount);
            // A fresh access_time keeps a played ad out of getExpiredAds for another cutoff
            // period. modified_time is not touched, so totalPlayed's choice of day stays the same.
            values.put(COL_ACCESS_TIME, System.currentTimeMillis());

            db.update(TABLE_AD_DATA, values, COL_AD_ID + " = " + id, null);
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in played() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in played() - " + e.getMessage());
            }
        }
    }

    /**
     * Returns media_cache of the ad's deepest row, so with rows at depths 0 and 2 the depth-2 path
     * wins. Returns null when there is no row, when the row is not cached yet (column NULL) or
     * when the query fails.
     */
    public String getMediaPath(final int adID) {
        String mediaPath = null;
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT " + COL_MEDIA_CACHE + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " = " + adID + " ORDER BY " + COL_DEPTH + " DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                mediaPath = cursor.getString(0);
            }
            MyLog.d("BN_InApp/SQLHelper", "getMediaPath() - MPath - " + mediaPath);
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getMediaPath() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getMediaPath() - " + e.getMessage());
            }
        }

        return mediaPath;
    }

    /**
     * Looks up one attribute value for the ad, with the attribute name bound and the id inlined.
     * Returns the first row's value, or null when the attribute was never stored or the query
     * fails.
     */
    public String getFormatPropValue(final int id, final String attribute) {
        String value = null;
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT " + COL_VALUE + " FROM " + TABLE_FORMAT_PROPS + " WHERE " + COL_ATTRIBUTE + " = ?" + " AND " + COL_AD_ID + " = " + id, new String[] {attribute});

            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }

            cursor.close();

        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getFormatPropValue() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getFormatPropValue() - " + e.getMessage());
            }
        }

        return value;
    }

    /**
     * Collects ads whose access_time is older than cutoffTime milliseconds, mapped to their
     * media_cache paths, then drops those that still have tracker rows with has_occurred above 0.
     * With now at 10,000,000 and cutoffTime at 3,600,000, rows accessed before 6,400,000 qualify.
     * A failure partway returns whatever was gathered so far.
     */
    public SparseArray<String> getExpiredAds(final long cutoffTime) {
        final SparseArray<String> ads = new SparseArray<String>();
        final List<String> pendingTrackerAdList = new ArrayList<String>();
        try {
            final SQLiteDatabase db = getReadableDatabase();
            // The threshold is computed once in Java and inlined; each depth of an ad is tested on
            // its own access_time.
            final Cursor cursor = db.rawQuery("SELECT " + COL_AD_ID + ", " + COL_MEDIA_CACHE + " FROM " + TABLE_AD_DATA + " WHERE " + COL_ACCESS_TIME + " < " + (System.currentTimeMillis() - cutoffTime), null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // SparseArray.put replaces the value on a repeated key, so an ad with several
                    // qualifying depths keeps the media_cache of the last row read.
                    ads.put(cursor.getInt(cursor.getColumnIndex(COL_AD_ID)), cursor.getString(cursor.getColumnIndex(COL_MEDIA_CACHE)));
                    // The id list may hold an ad more than once; that only repeats a value in the
                    // IN list.
                    pendingTrackerAdList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex(COL_AD_ID))));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // Skipped when nothing expired, so from here getPendingEventTrackerAds is never called
            // with an empty array.
            if (pendingTrackerAdList.size() > 0) {
                String[] pendingTrackerAds = pendingTrackerAdList.toArray(new String[pendingTrackerAdList.size()]);
                List<Integer> pendingTrackerAdIds = this.getPendingEventTrackerAds(pendingTrackerAds);

                for (int i = 0; i < pendingTrackerAdIds.size(); i++) {
                    // The Integer is unboxed to an int key; removing a key that is not in the
                    // array does nothing.
                    ads.remove(pendingTrackerAdIds.get(i));
                }
            }
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getExpiredAds() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getExpiredAds() - " + e.getMessage());
            }
        }

        return ads;
    }

    /**
     * As in getMediaPath, the deepest row's click-through wins; the result is null when absent or
     * on failure.
     */
    public String getClickURL(final int adID) {
        String clickThrough = null;
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT " + COL_CLICK_THROUGH + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " = " + adID + " ORDER BY " + COL_DEPTH + " DESC LIMIT 1", null);

            if (cursor.moveToFirst()) {
                clickThrough = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getClickURL() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getClickURL() - " + e.getMessage());
            }
        }

        return clickThrough;
    }

    /**
     * True when no row exists for the ad at this depth; false also when the query fails.
     */
    public boolean isNewEntry(final int adId, final int depth) {
        boolean isNew = false;
        try {
            final SQLiteDatabase db = getReadableDatabase();
            // An extra reference is held on the database object while the cursor is in use, and
            // released once it closes.
            db.acquireReference();
            final Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_DEPTH + " = " + depth, null);
            // getCount runs the query; any match at this exact depth makes the entry not new.
            isNew = cursor.getCount() == 0;
            cursor.close();
            db.releaseReference();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in isNewEntry() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in isNewEntry() - " + e.getMessage());
            }
        }

        return isNew;
    }

    /**
     * Lists media_cache for every ad_data row: one entry per depth, with null entries for rows not
     * yet cached. An empty table gives an empty list, because isAfterLast is true right after a
     * failed moveToFirst.
     */
    public ArrayList<String> getMediaFilePathList() {
        ArrayList<String> fileList = new ArrayList<String>();
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final String selectQuery = "SELECT " + COL_MEDIA_CACHE + " FROM " + TABLE_AD_DATA;
            final Cursor cursor = db.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                fileList.add(cursor.getString(cursor.getColumnIndex(COL_MEDIA_CACHE)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getMediaFilePathList() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getMediaFilePathList() - " + e.getMessage());
            }
        }

        return fileList;
    }

    /**
     * True once ad_data has at least one row of any ad or depth; false when it is empty or the
     * query fails.
     */
    public boolean isReady() {
        boolean isReady = false;
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_AD_DATA, null);
            isReady = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in isReady() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in isReady() - " + e.getMessage());
            }
        }

        return isReady;
    }

    /**
     * Sums played_counter over ads whose modified_time falls on the current UTC day, counting each
     * ad once however many depths it is stored at, since played writes one count to all. Days are
     * whole days since the epoch: 1,700,000,000,000 ms / 86,400,000 = 19675.
     */
    public int totalPlayed() {
        int count = 0;
        try {
            // Both divisions are integer divisions. Java divides the long millis by 86,400,000,
            // and SQLite does the same to the integer modified_time, so the WHERE keeps rows
            // stamped on the same UTC day number.
            int currentDay = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));

            final SQLiteDatabase db = getReadableDatabase();
            // The inner query keeps one MAX per ad_id among today's rows and the outer query sums
            // them. Rows with a NULL modified_time fail the comparison and are left out.
            final Cursor cursor = db.rawQuery("SELECT SUM(" + COL_PLAYED_COUNTER + ") FROM (SELECT MAX(" + COL_PLAYED_COUNTER + ") AS " + COL_PLAYED_COUNTER + " FROM " + TABLE_AD_DATA + " WHERE " + currentDay + " - " + "(" + COL_MODIFIED_TIME + "/(1000*60*60*24))" + " = 0 GROUP BY " + COL_AD_ID + ")", null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in totalPlayed() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in totalPlayed() - " + e.getMessage());
            }
        }

        return count;
    }

    /**
     * Reports whether any tracker row for this exact URL has has_occurred above 0. sqlEscapeString
     * wraps the URL in single quotes and doubles any inside it. The loop only logs; captured just
     * stops the result from being set twice.
     */
    public boolean isTrackerOccurred(final String eventUrl) {
        boolean isTrackerOccurred = false;
        try {
            final SQLiteDatabase db = getWritableDatabase();

            String selectQuery = "SELECT " + COL_AD_ID + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl) + " AND " + COL_HAS_OCCURRED + " > 0";

            final Cursor cursor = db.rawQuery(selectQuery, null);
            // For an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body
            // never runs.
            cursor.moveToFirst();
            MyLog.d("Fetcher/SQLHelper", "isTrackerOccurred - Cursor count - " + cursor.getCount());
            boolean captured = false;
            while (!cursor.isAfterLast()) {
                if (!captured) {
                    isTrackerOccurred = true;
                    captured = true;
                }
                MyLog.d("Fetcher/SQLHelper", "Event Tracker Record for ad - " + cursor.getInt(0) + " : eventKey - " + cursor.getString(1) + " : hasOccurred - " + cursor.getInt(2) + " : url - " + eventUrl);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in isTrackerOccurred() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in isTrackerOccurred() - " + e.getMessage());
            }
        }

        return isTrackerOccurred;
    }

    /**
     * Marks one handled occurrence for a URL. has_occurred is read from the first matching row,
     * and that value minus one is written to every row with the URL; if the stored result is 0,
     * all rows with the URL are deleted. A row at 1 therefore drops to 0 and is removed, while a
     * row still at 0 becomes -1 and stays until clearEventTrackers() removes it. With no matching
     * row, hasOccurred stays 0, so the delete runs and removes nothing.
     */
    public void isTracked(final String eventUrl) {
        int adId = 0;
        String eventKey = "";
        int hasOccurred = 0;
        try {
            final SQLiteDatabase db = getWritableDatabase();
            ContentValues values;

            String selectQuery = "SELECT " + COL_AD_ID + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl);

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                adId = cursor.getInt(0);
                eventKey = cursor.getString(1);
                hasOccurred = cursor.getInt(2);
            }
            cursor.close();

            MyLog.i("Fetcher/SQLHelper", "Event Tracker Records before updation (isTracked) for ad - " + adId + " : eventKey - " + eventKey + " : hasOccurred - " + hasOccurred + " : url - " + eventUrl);

            values = new ContentValues();
            // Computed in Java from the first row, so rows that share the URL but had different
            // counts all end up with the same value.
            values.put(COL_HAS_OCCURRED, (hasOccurred - 1));

            db.update(TABLE_EVENT_TRACKER, values, COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl), null);

            selectQuery = "SELECT " + COL_AD_ID + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl);
            // Read again so that the delete decision uses the stored value; it differs from the
            // computed one only when no row matched.
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                adId = cursor.getInt(0);
                eventKey = cursor.getString(1);
                hasOccurred = cursor.getInt(2);
            }
            cursor.close();
            MyLog.i("Fetcher/SQLHelper", "Event Tracker Records updated (isTracked) for ad - " + adId + " : eventKey - " + eventKey + " : hasOccurred - " + hasOccurred + " : url - " + eventUrl);

            if (hasOccurred == 0) {
                int deletedRecordCount = db.delete(TABLE_EVENT_TRACKER, COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl), null);
                MyLog.d("Fetcher/SQLHelper", "Deleted Event Tracker Records (isTracked) for tracker - event_key : " + eventKey + " - event_url : " + eventUrl + " - Deleted Count : " + deletedRecordCount + " records deleted just now");
            }

            // This last query only logs what remains for the URL; after a delete it returns no
            // rows.
            String selectAllQuery = "SELECT " + COL_EVENT_URL + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl);
            cursor = getReadableDatabase().rawQuery(selectAllQuery, null);
            cursor.moveToFirst();
            MyLog.d("Fetcher/SQLHelper", "Remaining Event Tracker Records (isTracked) for tracker - Cursor count - " + cursor.getCount());
            while (!cursor.isAfterLast()) {
                MyLog.d("Fetcher/SQLHelper", "Remaining Event Tracker Records (isTracked) for tracker - Cursor position : " + cursor.getPosition() + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)) + " - has_occurred : " + cursor.getString(cursor.getColumnIndex(COL_HAS_OCCURRED)) + " - event_url : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in isTracked() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in isTracked() - " + e.getMessage());
            }
        }

    }

    /**
     * Returns the ad_id of every tracker row of the given ads with has_occurred above 0, one entry
     * per row, so an ad with three such rows appears three times. Each id is bound to its own
     * placeholder, and SQLite turns the numeric strings into integers for the comparison because
     * ad_id is declared INTEGER.
     */
    public List<Integer> getPendingEventTrackerAds(final String[] adIds) {
        List<Integer> pendingAds = new ArrayList<Integer>();
        try {
            final SQLiteDatabase db = getWritableDatabase();
            Cursor cursor;
            String selectQuery;

            //Read event tracker table
            selectQuery = "SELECT " + COL_AD_ID + ", " + COL_EVENT_URL + ", " + COL_EVENT_KEY + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_AD_ID + " IN (" + placeholders(adIds.length) + ") AND " + COL_HAS_OCCURRED + " > 0";
            // The array is passed as the selection arguments, so its length must match the number
            // of placeholders built from it.
            cursor = db.rawQuery(selectQuery, adIds);
            // getCount runs the query; zero rows leave the list empty.
            if (cursor.getCount() > 0) {
                MyLog.d("Fetcher/SQLHelper", "Pending Event Tracker Records for selected Ad IDs - " + cursor.getCount() + " records");
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        MyLog.d("Fetcher/SQLHelper", "Pending Events - Cursor position : " + cursor.getPosition() + " - ad_id : " + cursor.getString(cursor.getColumnIndex(COL_AD_ID)) + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)) + " - event_url : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                        pendingAds.add(cursor.getInt(cursor.getColumnIndex(COL_AD_ID)));
                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getPendingEventTrackerAds() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getPendingEventTrackerAds() - " + e.getMessage());
            }
        }

        return pendingAds;
    }

    /**
     * Deletes every tracker row: pending, raised and error ones alike.
     */
    public void clearAllEventTrackers() {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_EVENT_TRACKER, null, null);
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in clearAllEventTrackers() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in clearAllEventTrackers() - " + e.getMessage());
            }
        }
    }

    /**
     * Unlike getExpiredAds, this ignores has_occurred, so raised but unhandled trackers of these
     * ads are removed as well. The ids are bound one per placeholder.
     */
    public void clearEventTrackers(final String[] adIds) {
        try {
            final SQLiteDatabase db = getWritableDatabase();

            //Delete the non-error trackers of the selected ads in event tracker table
            int deletedRecordCount = db.delete(TABLE_EVENT_TRACKER, COL_AD_ID + " IN (" + placeholders(adIds.length) + ")" + " AND " + COL_EVENT_KEY + " NOT IN ('" + Tracker.ERRORS.getKey() + "')", adIds);
            MyLog.d("Fetcher/SQLHelper", "Event Tracker Records for selected Ad IDs - " + deletedRecordCount + " records deleted just now");
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in clearEventTrackers(adIds) - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in clearEventTrackers(adIds) - " + e.getMessage());
            }
        }
    }

    /**
     * Rows above 0 stay, and those are exactly the rows getPendingEventTrackerAds counts. The
     * listing after the delete only logs what survived.
     */
    public void clearEventTrackers() {
        try {
            final SQLiteDatabase db = getWritableDatabase();

            //Delete all stateless and completed trackers in event tracker table
            int deletedRecordCount = db.delete(TABLE_EVENT_TRACKER, COL_HAS_OCCURRED + " <= 0", null);
            MyLog.d("Fetcher/SQLHelper", "Event Tracker Records for stateless & completed trackers - " + deletedRecordCount + " records deleted just now");

            //Remaining Trackers in the DB
            String selectAllQuery = "SELECT " + COL_EVENT_URL + ", " + COL_EVENT_KEY + " FROM " + TABLE_EVENT_TRACKER;
            Cursor cursor = getReadableDatabase().rawQuery(selectAllQuery, null);
            cursor.moveToFirst();
            MyLog.d("Fetcher/SQLHelper", "Remaining Events - Cursor count - " + cursor.getCount());
            while (!cursor.isAfterLast()) {
                MyLog.d("Fetcher/SQLHelper", "Remaining Events - Cursor position : " + cursor.getPosition() + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in clearEventTrackers() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in clearEventTrackers() - " + e.getMessage());
            }
        }
    }

    /**
     * Returns the URLs of the ad's tracker rows for this key that have not occurred yet
     * (has_occurred 0). The list is empty when there are none or on failure, including when
     * tracker is null. tracker.getKey() is placed in quotes straight into the SQL.
     */
    public List<String> getTrackers(final int adId, final Tracker tracker) {
        final List<String> urlList = new ArrayList<String>();
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final String selectQuery = "SELECT " + COL_EVENT_URL + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_EVENT_KEY + " = '" + tracker.getKey() + "'" + " AND " + COL_HAS_OCCURRED + " = 0";

            final Cursor cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            MyLog.d("Fetcher/SQLHelper", "getTrackers - Cursor count - " + cursor.getCount());
            while (!cursor.isAfterLast()) {
                MyLog.d("Fetcher/SQLHelper", "getTrackers - Cursor position : " + cursor.getPosition() + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)) + " - has_occurred : " + cursor.getString(cursor.getColumnIndex(COL_HAS_OCCURRED)) + " - event_url : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                urlList.add(cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in getTrackers - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in getTrackers - " + e.getMessage());
            }
        }

        return urlList;
    }

    /**
     * Instance form of the ad-level hasOccurred. getWritableDatabase runs before the delegate's
     * try block, so an error opening the database reaches the caller.
     */
    public void hasOccurred(final int adId, final String eventKey, final Milestone milestone, final DemandError error) {
        hasOccurred(getWritableDatabase(), adId, eventKey, milestone, error);
    }

    /**
     * getInstance and getWritableDatabase are evaluated before the delegate's try block, so their
     * exceptions are not caught there.
     */
    public static void hasOccurred(final Context context, final int adId, final String eventKey, final Milestone milestone, final DemandError error) {
        // Writes through the shared helper, so no connection is left open.
        hasOccurred(getInstance(context).getWritableDatabase(), adId, eventKey, milestone, error);
    }

    /**
     * Raises has_occurred by one and lowers tracker_counter by one on every pending row
     * (has_occurred 0) of the ad and key. When a milestone or error is given, each pending URL is
     * first decorated with met and et from the milestone, then with ai from the error list. Rows
     * already above 0 are not touched, so a second call for the same event changes nothing.
     */
    private static void hasOccurred(final SQLiteDatabase db, final int adId, final String eventKey, final Milestone milestone, final DemandError error) {
        try {
            Cursor cursor;
            String selectQuery;
            String url;

            // The URLs are decorated only when there is a milestone or an error to record.
            // Otherwise the stored URLs are left as they are, and only the counters change.
            final Map<String, String> decoratedUrls = new LinkedHashMap<>();
            if (milestone != null || error != null) {
                // Covers pending rows only. Their URLs become keys of decoratedUrls in first-seen
                // order, so two rows that share a URL give one entry, and the UPDATE below
                // rewrites both.
                selectQuery = "SELECT " + COL_EVENT_URL + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_EVENT_KEY + " = ?" + " AND " + COL_HAS_OCCURRED + " = 0";

                // The key is bound while the ad id is inlined, as in the other lookups of this
                // method.
                cursor = db.rawQuery(selectQuery, new String[]{eventKey});
                cursor.moveToFirst();
                MyLog.d("Fetcher/SQLHelper", "Has Occurred - Cursor count - " + cursor.getCount());
                while (!cursor.isAfterLast()) {
                    MyLog.d("Fetcher/SQLHelper", "Has Occurred - Cursor position : " + cursor.getPosition() + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)) + " - has_occurred : " + cursor.getString(cursor.getColumnIndex(COL_HAS_OCCURRED)) + " - event_url : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                    // Each row's own URL is decorated, so rows of one key (a wrapper's and the
                    // wrapped ad's Error URLs) each keep their own.
                    url = cursor.getString(cursor.getColumnIndex(COL_EVENT_URL));
                    // Rows with a null or empty URL are not decorated, but the blanket update
                    // still raises them.
                    if (url != null && url.length() > 0) {
                        String decoratedUrl = url;
                        if (milestone != null) {
                            decoratedUrl = updateMilestone(decoratedUrl, milestone);
                        }

                        if (error != null) {
                            // The error list comes from constructErrorJSON, for example
                            // "[{code:3},{name:NAME}]", and goes into the fifth ai slot.
                            decoratedUrl = updateAIParam(decoratedUrl, constructErrorJSON(error));
                        }
                        decoratedUrls.put(url, decoratedUrl);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // This loop must run before the blanket update. That update lifts has_occurred above
            // 0, and these statements match only rows still at 0 with the original URL, so
            // swapping the order would leave every URL undecorated.
            for (Map.Entry<String, String> decorated : decoratedUrls.entrySet()) {
                // Both the new URL and the old one are bound as arguments, so quotes in either
                // need no escaping.
                db.execSQL("UPDATE " + TABLE_EVENT_TRACKER + " SET " + COL_HAS_OCCURRED + " = " + COL_HAS_OCCURRED + "+1, " + COL_TRACKER_COUNTER + " = " + COL_TRACKER_COUNTER + "-1, " + COL_EVENT_URL + " = ? WHERE " + COL_AD_ID + " = ? AND " + COL_EVENT_KEY + " = ? AND " + COL_HAS_OCCURRED + " = 0 AND " + COL_EVENT_URL + " = ?",
                        new Object[]{decorated.getValue(), adId, eventKey, decorated.getKey()});
            }

            // The remaining pending rows of the ad and key only have their counters changed.
            String updateStatement = "UPDATE " + TABLE_EVENT_TRACKER + " SET " + COL_HAS_OCCURRED + " = " + COL_HAS_OCCURRED + "+1" + ", " + COL_TRACKER_COUNTER + " = " + COL_TRACKER_COUNTER + "-1";
            // Rows raised in the loop above no longer have has_occurred 0, so each row is raised
            // exactly once per call.
            updateStatement += " WHERE " + COL_AD_ID + " = ? AND " + COL_EVENT_KEY + " = ?" + " AND " + COL_HAS_OCCURRED + " = 0";
            // Rows from addingEventTrackersToDB start tracker_counter at 0 and go to -1 here
            // unless setTrackCount ran first; rows inserted without a counter hold NULL, and
            // NULL-1 stays NULL.
            db.execSQL(updateStatement, new String[]{String.valueOf(adId), eventKey});
            MyLog.i("Fetcher/SQLHelper", "Event Tracker Records updated (has_occurred) for ad - " + adId + " : eventKey - " + eventKey);

            // The closing query only logs every row of the ad and key, raised or not.
            selectQuery = "SELECT " + COL_EVENT_URL + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_EVENT_KEY + " = ?";
            cursor = db.rawQuery(selectQuery, new String[]{eventKey});
            cursor.moveToFirst();
            MyLog.d("Fetcher/SQLHelper", "Has Occurred - Cursor count - " + cursor.getCount());
            while (!cursor.isAfterLast()) {
                MyLog.d("Fetcher/SQLHelper", "Has Occurred - Cursor position : " + cursor.getPosition() + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)) + " - has_occurred : " + cursor.getString(cursor.getColumnIndex(COL_HAS_OCCURRED)) + " - event_url : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in hasOccurred(no answerLog) - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in hasOccurred(no answerLog) - " + e.getMessage());
            }
        }
    }

    /**
     * Records an event tied to a URL rather than to an ad's pending rows. The URL is decorated
     * first, milestone before error. If a pending row with this key and original URL exists, every
     * row with that key and URL is raised and gets the new URL, whatever its has_occurred.
     * Otherwise a new row is inserted with ad_id 0 and has_occurred 1, leaving depth and
     * tracker_counter NULL.
     */
    public static void hasOccurred(final Context context, final String eventKey, final String eventUrl, final Milestone milestone, final DemandError error) {
        try {
            String url;
            if (milestone != null) {
                url = updateMilestone(eventUrl, milestone);
            } else {
                url = eventUrl;
            }
            if (error != null) {
                url = updateAIParam(url, constructErrorJSON(error));
            }

            // Reads and writes through the shared helper.
            final SQLiteDatabase db1 = getInstance(context).getReadableDatabase();
            // The lookup uses the undecorated eventUrl, since that is what a matching row stores.
            final Cursor cursor = db1.rawQuery("SELECT " + COL_EVENT_URL + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_EVENT_KEY + " = ? AND " + COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(eventUrl) + " AND " + COL_HAS_OCCURRED + " = 0", new String[]{eventKey});
            boolean isExistRow = cursor.moveToFirst();
            cursor.close();

            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            if (isExistRow) {
                // The decorated URL is inlined through sqlEscapeString, while the key and the
                // original URL are bound.
                String updateStatement = "UPDATE " + TABLE_EVENT_TRACKER + " SET " + COL_HAS_OCCURRED + " = " + COL_HAS_OCCURRED + "+1" + ", " + COL_TRACKER_COUNTER + " = " + COL_TRACKER_COUNTER + "-1" + ", "+ COL_EVENT_URL + " = " + DatabaseUtils.sqlEscapeString(url);
                updateStatement += " WHERE " + COL_EVENT_KEY + " = ? AND " + COL_EVENT_URL + " = ?";
                db.execSQL(updateStatement, new String[]{eventKey, eventUrl});
                MyLog.i("Fetcher/SQLHelper", "Non-Ad level Event Tracker Records updated (has_occurred) for eventKey - " + eventKey);
            } else {
                final ContentValues values = new ContentValues();
                values.put(COL_AD_ID, 0);
                values.put(COL_EVENT_KEY, eventKey);
                values.put(COL_EVENT_URL, url);
                // With has_occurred 1 the new row counts as raised at once, so fetchOccurredEvents
                // returns it unless its key is IMPRESSION_URL, whose NULL depth fails that query's
                // depth test.
                values.put(COL_HAS_OCCURRED, 1);

                db.insert(TABLE_EVENT_TRACKER, null, values);
                MyLog.i("Fetcher/SQLHelper", "Non-Ad level Event Tracker Records inserted (has_occurred) for eventKey - " + eventKey);
            }
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in hasOccurred(Non-Ad level Event) - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in hasOccurred(Non-Ad level Event) - " + e.getMessage());
            }
        }
    }

    /**
     * Answer-log variant: takes the first pending URL for the ad and key, adds the answer log as
     * the ai parameter and then any milestone, and inserts the result as a new row with
     * has_occurred 1. The pending row itself stays at 0, so getTrackers still returns it. With no
     * pending row nothing is written, and the logs show a null URL.
     */
    public void hasOccurred(final int adId, final String eventKey, final String answerLog, final Milestone milestone) {
        try {
            String url;

            final SQLiteDatabase db1 = getReadableDatabase();
            final Cursor cursor = db1.rawQuery("SELECT " + COL_EVENT_URL + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_AD_ID + " = " + adId + " AND " + COL_EVENT_KEY + " = ?" + " AND " + COL_HAS_OCCURRED + " = 0", new String[]{eventKey});
            if (cursor.moveToFirst()) {
                url = cursor.getString(0);
            } else {
                url = null;
            }
            cursor.close();

            if (url != null) {
                // ai is applied before met and et here, so the finished URL ends with ai, met and
                // et in that order, after any other parameters it already had.
                url = updateAIParam(url, answerLog);

                if (milestone != null) {
                    url = updateMilestone(url, milestone);
                }

                final SQLiteDatabase db = getWritableDatabase();
                final ContentValues values = new ContentValues();
                values.put(COL_AD_ID, adId);
                values.put(COL_EVENT_KEY, eventKey);
                values.put(COL_EVENT_URL, url);
                values.put(COL_HAS_OCCURRED, 1);

                db.insert(TABLE_EVENT_TRACKER, null, values);
            }

            MyLog.d("Fetcher/SQLHelper", "New Field appended : ai = " + answerLog);
            MyLog.d("Fetcher/SQLHelper", "Updated URL - " + url);
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in hasOccurred(with answerLog) - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in hasOccurred(with answerLog) - " + e.getMessage());
            }
        }
    }

    /**
     * Builds the comma-separated list of ? markers for an IN clause: 3 gives "?, ?, ?" and 0 gives
     * an empty string.
     */
    private static String placeholders(final int count) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Formats the error as a bracketed list of brace pairs, not quoted JSON. An error whose
     * getCode() is 3, whose name() is NAME and which has no extra info becomes
     * "[{code:3},{name:NAME}]"; an info string adds ",{info:...}" before the closing bracket. A
     * null error gives "", which updateAIParam treats as nothing to add.
     */
    private static String constructErrorJSON(final DemandError error) {
        String errorInfo = "";

        if (error != null) {
            errorInfo = "[{code:" + error.getCode() + "}";
            errorInfo += ",{name:" + error.name() + "}";
            if (error.getAdditionalInfo() != null && error.getAdditionalInfo().length() > 0) {
                errorInfo += ",{info:" + error.getAdditionalInfo() + "}";
            }
            errorInfo += "]";
        }

        return errorInfo;
    }

    /**
     * Replaces the URL's met and et parameters, which are ';'-separated, with values from the
     * milestone and keeps other parameters in place. A null or blank URL, or a null milestone,
     * returns the URL unchanged. met lists every non-null key of getMilestoneElapseTime() with its
     * value; et holds tt, st and ct only when met has at least one entry, and is an empty list
     * otherwise.
     */
    public static String updateMilestone(String url, Milestone milestone) {
        MyLog.d("Fetcher/SQLHelper", "updateMilestone");
        MyLog.d("Fetcher/SQLHelper", "url - " + url);

        if (url != null && milestone != null && !url.trim().isEmpty()) {
            //Remove existing met param if exists
            if (url.indexOf("met=") != -1) {
                // Only the first "met=" is removed, up to and including the next ';', or to the
                // end when none follows. For example, "h/p;met=x;a=1" becomes "h/p;a=1", and then
                // "h/p;a=1;" just below.
                String subStr = url.trim().substring(url.indexOf("met="));
                if (subStr.indexOf(";") != -1) {
                    subStr = subStr.substring(0, subStr.indexOf(";") + 1);
                }

                url = url.trim().substring(0, url.trim().indexOf("met=")) + url.trim().substring(url.trim().indexOf("met=") + subStr.length());
            } else {
                url = url.trim();
            }
            MyLog.d("Fetcher/SQLHelper", "initial modifiedURL - " + url);

            // Makes sure a ';' comes before the new met parameter.
            String modifiedURL = url + (!url.endsWith(";") ? ";" : "");
            MyLog.d("Fetcher/SQLHelper", "before met modifiedURL - " + modifiedURL);

            String metParamValue = "[";

            final Map<String, ?> milestoneElapseTime = milestone.getMilestoneElapseTime();
            boolean isExistMet = false;
            // Entries follow the iteration order of the returned map; a single key m1 mapped to 10
            // gives "[{m1:10}]".
            for (String key : milestoneElapseTime.keySet()) {
                if (key != null) {
                    if (metParamValue.length() > 1) {
                        metParamValue += ",";
                    }
                    metParamValue += "{" + key + ":" + milestoneElapseTime.get(key) + "}";
                    isExistMet = true;
                }
            }

            metParamValue += "]";
            // The one-argument URLEncoder.encode uses the platform default charset; "[{m1:10}]"
            // becomes "%5B%7Bm1%3A10%7D%5D".
            metParamValue = "met=" + URLEncoder.encode(metParamValue);

            modifiedURL += metParamValue;
            modifiedURL += !modifiedURL.endsWith(";") ? ";" : "";

            MyLog.d("Fetcher/SQLHelper", "met modifiedURL - " + modifiedURL);

            //Remove existing et param if exists
            if (modifiedURL.indexOf(";et=") != -1) {
                // Searching for ";et=" rather than "et=" avoids matching the end of ";met=". The
                // URL ends with ';' at this point, so a ';' always follows the et value, and the
                // cut leaves a single ';' between the neighbouring parameters.
                String subStr = modifiedURL.trim().substring(modifiedURL.indexOf(";et=")).substring(1);
                subStr = subStr.substring(0, subStr.indexOf(";") + 1);

                modifiedURL = modifiedURL.trim().substring(0, modifiedURL.trim().indexOf(";et=")) + modifiedURL.trim().substring(modifiedURL.trim().indexOf(";et=") + subStr.length());
            }
            MyLog.d("Fetcher/SQLHelper", "initial modifiedURL - " + modifiedURL);

            modifiedURL += !modifiedURL.endsWith(";") ? ";" : "";
            MyLog.d("Fetcher/SQLHelper", "before et modifiedURL - " + modifiedURL);

            String etParamValue = "[";
            // An empty met list gives an et of "[]", encoded as "%5B%5D"; otherwise et carries the
            // milestone's total, session and current times.
            if (isExistMet) {
                etParamValue += "{tt:" + milestone.getTotalElapseTime() + "}";
                etParamValue += ",{st:" + milestone.getSessionElapseTime() + "}";
                etParamValue += ",{ct:" + milestone.getCurrentTime() + "}";
            }
            etParamValue += "]";
            etParamValue = "et=" + URLEncoder.encode(etParamValue);

            modifiedURL += etParamValue;
            modifiedURL += !modifiedURL.endsWith(";") ? ";" : "";

            MyLog.d("Fetcher/SQLHelper", "modifiedURL - " + modifiedURL);

            // A URL returned from here always ends with ';'.
            return modifiedURL;
        }

        return url;
    }

    /**
     * Puts answerLog into the fifth '|'-separated slot of the ai parameter, keeps the first four
     * slots and any after the fifth, and moves ai to the end of the URL. A null or blank url or
     * answerLog returns url unchanged.
     */
    public static String updateAIParam(String url, String answerLog) {
        MyLog.d("Fetcher/SQLHelper", "url - " + url);
        MyLog.d("Fetcher/SQLHelper", "answerLog - " + answerLog);

        if (url != null && answerLog != null && !url.trim().isEmpty() && !answerLog.trim().isEmpty()) {
            String aiParamValue = "";
            String[] aiParams = null;
            // The existing segment is cut out the same way met is in updateMilestone, then
            // URL-decoded and split on '|'. Its first element still starts with "ai=", which is
            // why aiParamValue starts empty here but as "ai=" in the else branch.
            if (url.indexOf("ai=") != -1) {
                String subStr = url.trim().substring(url.indexOf("ai="));
                if (subStr.indexOf(";") != -1) {
                    subStr = subStr.substring(0, subStr.indexOf(";") + 1);
                }

                url = url.trim().substring(0, url.trim().indexOf("ai=")) + url.trim().substring(url.trim().indexOf("ai=") + subStr.length());
                // For example, "ai=a%7Cb%7Cc%7Cd%7Ce%7Cf;" decodes to "ai=a|b|c|d|e|f;" and splits
                // into "ai=a", "b", "c", "d", "e" and "f;".
                aiParams = URLDecoder.decode(subStr).split("\\|");
            } else {
                url = url.trim();
                aiParamValue = "ai=";
            }

            MyLog.d("Fetcher/SQLHelper", "aiParams - " + aiParams);
            MyLog.d("Fetcher/SQLHelper", "aiParams length - " + (aiParams != null ? aiParams.length : 0));

            MyLog.d("Fetcher/SQLHelper", "initial modifiedURL - " + url);
            String modifiedURL = url + (!url.endsWith(";") ? ";" : "");
            MyLog.d("Fetcher/SQLHelper", "; modifiedURL - " + modifiedURL);

            // The answer log always goes into the fifth slot; the first four existing slots are kept
            for (int i = 0; i < 5; i++) {
                // Continuing the example, slots 0 to 3 give "ai=a|b|c|d|" and slot 4 appends the
                // log X, so "e" is dropped. With no existing ai the result is "ai=||||X", and with
                // only "ai=a|b" it is "ai=a|b|||X".
                if (aiParams != null && i < aiParams.length && i < 4) {
                    if (aiParams[i].endsWith(";")) {
                        aiParams[i] = aiParams[i].substring(0, aiParams[i].length() - 1);
                    }
                    aiParamValue += aiParams[i];
                }

                if (i < 4) {
                    aiParamValue += "|";
                }

                if (i == 4) {
                    aiParamValue += answerLog;
                }
            }

            // Slots after the fifth are carried over: "f;" is appended as "|f;", and its ';' is
            // removed just below, giving "ai=a|b|c|d|X|f".
            if (aiParams != null && aiParams.length > 5) {
                for (int j = 5; j < aiParams.length; j++) {
                    aiParamValue += "|" + aiParams[j];
                }
            }

            if (aiParamValue.endsWith(";")) {
                aiParamValue = aiParamValue.substring(0, aiParamValue.length() - 1);
            }

            // As with "met" and "et", only the value after "ai=" is encoded, so '|' is written as "%7C".
            aiParamValue = "ai=" + URLEncoder.encode(aiParamValue.substring("ai=".length()));

            // For the example, "ai=a%7Cb%7Cc%7Cd%7CX%7Cf" is appended after the remaining
            // parameters and followed by ';'.
            modifiedURL += aiParamValue;
            modifiedURL += !modifiedURL.endsWith(";") ? ";" : "";

            MyLog.d("Fetcher/SQLHelper", "modifiedURL - " + modifiedURL);

            return modifiedURL;
        }

        return url;
    }

    /**
     * Sets tracker_counter on every tracker row of the ad, of any key or state; the hasOccurred
     * methods then lower it by one per raise.
     */
    public void setTrackCount(final int id, final int counter) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put(COL_TRACKER_COUNTER, counter);
            db.update(TABLE_EVENT_TRACKER, values, COL_AD_ID + " = " + id, null);
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in setTrackCount() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in setTrackCount() - " + e.getMessage());
            }
        }
    }

    /**
     * Returns the URLs of raised rows (has_occurred above 0), leaving out IMPRESSION_URL rows
     * whose depth is not above 0; impression rows with depth above 0 are included. Each row gives
     * one entry, duplicates included. No match or a failure gives an empty list.
     */
    public ArrayList<String> fetchOccurredEvents() {
        ArrayList<String> occurredEventsUrlList = new ArrayList<String>();

        try {
            final SQLiteDatabase db = getReadableDatabase();
            String selectQuery = "SELECT " + COL_EVENT_URL + ", " + COL_EVENT_KEY + " FROM " + TABLE_EVENT_TRACKER + " WHERE (" + COL_HAS_OCCURRED + " > 0 AND " + COL_EVENT_KEY + " NOT IN ('" + Tracker.IMPRESSION_URL.getKey() + "')) OR (" + COL_HAS_OCCURRED + " > 0 AND " + COL_EVENT_KEY + " IN ('" + Tracker.IMPRESSION_URL.getKey() + "') AND " + COL_DEPTH + " > 0)";
            Cursor cursor = db.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            MyLog.i("Fetcher/SQLHelper", "fetchOccurredEvents - Cursor count - " + cursor.getCount());
            while (!cursor.isAfterLast()) {
                MyLog.i("Fetcher/SQLHelper", "fetchOccurredEvents - Cursor position : " + cursor.getPosition() + " - event_key : " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)));
                occurredEventsUrlList.add(cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in fetchOccurredEvents() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in fetchOccurredEvents() - " + e.getMessage());
            }
        }
        MyLog.i("Fetcher/SQLHelper", "fetchOccurredEvents - list size - " + occurredEventsUrlList.size());

        return occurredEventsUrlList;
    }

    /**
     * Counterpart of fetchOccurredEvents: returns only raised IMPRESSION_URL rows at depth 0, one
     * URL per row, in cursor order.
     */
    public ArrayList<String> fetchImpressionTrackers() {
        ArrayList<String> impressionTrackerUrlList = new ArrayList<String>();

        SQLiteDatabase db;
        Cursor cursor;
        try {
            db = getReadableDatabase();

            String selectQuery = "SELECT " + COL_AD_ID + ", " + COL_EVENT_KEY + ", " + COL_HAS_OCCURRED + ", " + COL_EVENT_URL + " FROM " + TABLE_EVENT_TRACKER + " WHERE " + COL_HAS_OCCURRED + " > 0" + " AND " + COL_DEPTH + " = 0" + " AND " + COL_EVENT_KEY + " IN ('" + Tracker.IMPRESSION_URL.getKey() + "')";
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            MyLog.i("Fetcher/SQLHelper", "fetchImpressionTrackers - Cursor count - " + cursor.getCount());
            while (!cursor.isAfterLast()) {
                MyLog.d("Fetcher/SQLHelper", "fetchImpressionTrackers - Cursor position - " + cursor.getPosition());
                MyLog.d("Fetcher/SQLHelper", "fetchImpressionTrackers - ad - " + cursor.getString(cursor.getColumnIndex(COL_AD_ID)));
                MyLog.d("Fetcher/SQLHelper", "fetchImpressionTrackers - event key - " + cursor.getString(cursor.getColumnIndex(COL_EVENT_KEY)));
                MyLog.d("Fetcher/SQLHelper", "fetchImpressionTrackers - to be trigger count - " + cursor.getString(cursor.getColumnIndex(COL_HAS_OCCURRED)));
                MyLog.d("Fetcher/SQLHelper", "fetchImpressionTrackers - url - " + cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));

                impressionTrackerUrlList.add(cursor.getString(cursor.getColumnIndex(COL_EVENT_URL)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in fetchImpressionTrackers() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in fetchImpressionTrackers() - " + e.getMessage());
            }
        }
        MyLog.i("Fetcher/SQLHelper", "fetchImpressionTrackers - list size - " + impressionTrackerUrlList.size());

        return impressionTrackerUrlList;
    }

    /**
     * Returns is_cached of the first row found for the ad, at any depth: 1 after downloaderToDB, 0
     * after a parse that no download has followed, and 0 when there is no row or the query fails.
     */
    public int isDownloaded(final int adid) {
        int returnValue = 0;
        try {
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT " + COL_IS_CACHED + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " = " + adid, null);

            if (cursor.moveToFirst()) {
                returnValue = cursor.getInt(0);
            } else {
                returnValue = 0;
            }

            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in isDownloaded() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in isDownloaded() - " + e.getMessage());
            }
        }

        return returnValue;
    }

    /**
     * Empties ad_data and then format_props; event_tracker rows are left untouched.
     */
    public void clearVASTRecords() {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            int deletedRecordCount = db.delete(TABLE_AD_DATA, null, null);
            MyLog.d("Fetcher/SQLHelper", "VAST Records - " + deletedRecordCount + " records deleted just now");
            deletedRecordCount = db.delete(TABLE_FORMAT_PROPS, null, null);
            MyLog.d("Fetcher/SQLHelper", "Format Props Records - " + deletedRecordCount + " records deleted just now");
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in clearVASTRecords() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in clearVASTRecords() - " + e.getMessage());
            }
        }
    }

    /**
     * Deletes the given ads from ad_data at every depth and from format_props, binding one id per
     * placeholder, then logs any ids still present. delAds is built only for a log line.
     */
    public void clearVASTRecords(final String[] adIds) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            int deletedRecordCount;

            String delAds = "";
            for (int i = 0; i < adIds.length; i++) {
                if (i == 0) {
                    delAds += adIds[i];
                } else {
                    delAds += ", " + adIds[i];
                }
            }
            MyLog.d("Fetcher/SQLHelper", "delAds - " + delAds);

            //Delete the selected ads in ad_data table
            deletedRecordCount = db.delete(TABLE_AD_DATA, COL_AD_ID + " IN (" + placeholders(adIds.length) + ")", adIds);
            MyLog.d("Fetcher/SQLHelper", "VAST Records for selected Ad IDs - " + deletedRecordCount + " records deleted just now");

            //Delete the selected ads in format_props table
            deletedRecordCount = db.delete(TABLE_FORMAT_PROPS, COL_AD_ID + " IN (" + placeholders(adIds.length) + ")", adIds);
            MyLog.d("Fetcher/SQLHelper", "Format Props for selected Ad IDs - " + deletedRecordCount + " records deleted just now");

            //Listing missed deleted ad ids
            String selectAllQuery = "SELECT " + COL_AD_ID + ", " + COL_MEDIA_CACHE + " FROM " + TABLE_AD_DATA + " WHERE " + COL_AD_ID + " IN (" + placeholders(adIds.length) + ")";
            // Reads the ids back after both deletes; any row found here is only logged.
            final Cursor cursor = getReadableDatabase().rawQuery(selectAllQuery, adIds);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    MyLog.d("Fetcher/SQLHelper", "Not deleted Ads - id = " + cursor.getInt(cursor.getColumnIndex(COL_AD_ID)));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null && stackArray[0] != null) {
                MyLog.e("Fetcher/SQLHelper", "Error in clearVASTRecords() - " + e.getMessage() + " - " + stackArray[0].getClassName() + "::" + stackArray[0].getMethodName() + " - " + stackArray[0].getLineNumber());
            } else {
                MyLog.e("Fetcher/SQLHelper", "Error in clearVASTRecords() - " + e.getMessage());
            }
        }
    }

}
