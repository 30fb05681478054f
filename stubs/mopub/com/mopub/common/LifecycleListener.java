// Stand-in for the MoPub mediation SDK (not served by any registry): only what the adapter uses.
package com.mopub.common;

/**
 * Activity lifecycle events a custom event may want; the adapter returns none.
 */
public interface LifecycleListener {
}
