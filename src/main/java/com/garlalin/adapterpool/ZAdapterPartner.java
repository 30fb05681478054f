package com.garlalin.adapterpool;

/**
 * Names the mediation partner whose adapter AdapterFactory returns, e.g. "mopub".
 */
public class ZAdapterPartner {

    private final String partner;

    public ZAdapterPartner(String partner) {
        this.partner = partner;
    }

    public String getPartner() {
        return partner;
    }
}
