/*
 * Forwards parser events to ZedoWatchAndEngage's static methods: an ad opportunity runs the
 * parent's handling first and then notifies it, and it decides format support.
 */
package com.garlalin.watchandengagesdk.listener;

import com.garlalin.fetch.parse.listener.VastDelegate;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;

public class VastParser extends VastDelegate {

    @Override
    public void onAdOpportunityExists() {
        super.onAdOpportunityExists();
        ZedoWatchAndEngage.onAdOpportunityExists();
    }

    @Override
    public boolean isFormatSupported(String question, String answer, boolean hasOptions) {
        return ZedoWatchAndEngage.isFormatSupported(question, answer, hasOptions);
    }
}
