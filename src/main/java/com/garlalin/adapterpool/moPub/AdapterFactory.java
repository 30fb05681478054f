/*
 * Maps a partner's name to a new adapter instance. Only the name "mopub" yields a ZMoPubPartner,
 * and any other name makes getAdapter return null. The singleton instance holds no state, and
 * getAdapter is static.
 */
package com.garlalin.adapterpool.moPub;

import com.garlalin.adapterpool.ZAdapter;
import com.garlalin.adapterpool.ZAdapterPartner;

public class AdapterFactory {

    private static final AdapterFactory ourInstance = new AdapterFactory();

    public static AdapterFactory getInstance() {
        return ourInstance;
    }

    private AdapterFactory() {
    }

    public static ZAdapter getAdapter(ZAdapterPartner partner) {
        ZAdapter adapter = null;
        switch(partner.getPartner()) {
            case "mopub":
                adapter = new ZMoPubPartner();
                break;
        }
        return adapter;

    }
}
