package com.garlalin.adapterpool;

import com.garlalin.watchandengagesdk.listener.AdBehaviorDelegate;

/**
 * Base of the partners' delegates: the SDK's callbacks, each logged, for a partner to relay.
 */
public abstract class ZAdBehaviorDelegate extends AdBehaviorDelegate {
}
