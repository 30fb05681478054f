// Stand-in for the MoPub mediation SDK (not served by any registry): only what the adapter uses.
package com.mopub.common;

/**
 * The reward a rewarded video reports on completion.
 */
public final class MoPubReward {

    private final boolean success;
    private final String label;
    private final int amount;

    private MoPubReward(boolean success, String label, int amount) {
        this.success = success;
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public static MoPubReward failure() {
        return new MoPubReward(false, "", 0);
    }

    public boolean isSuccessful() {
        return success;
    }

    @Override
    public String toString() {
        return success ? "success(" + label + ", " + amount + ")" : "failure";
    }
}
