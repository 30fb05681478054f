package com.garlalin.fetch.request;

import android.content.Context;

/**
 * This class fetches the request based on the tagURL Type
 */
public final class RequesterFactory {

    /**
     * This method will retrieve the respective requester based on the tagURL type
     *
     * @param context The context to be used.
     * @param tagURL  A String representing the tagURL
     */
    public static ZAdRequester getRequester(final Context context, final String tagURL){

        if(tagURL.indexOf(Tag.VAST_XML.getKey()) != -1){
            return new VastAdRequester(context);
        } else if(tagURL.indexOf(Tag.TRACK_IMP.getKey()) != -1){
            return new ReportingTrackerRequester(context);
        } else if(tagURL.indexOf(Tag.TRACK_EVENT.getKey()) != -1){
            return new ReportingTrackerRequester(context);
        } else if(tagURL.indexOf(Tag.TRACK_CLICK.getKey()) != -1){
            return new ReportingTrackerRequester(context);
        } else {
            return new NonReportingTrackerRequester(context);
        }
    }
}
