package com.garlalin.adapterpool;

/**
 * An adapter through which a mediation partner's SDK runs the Watch and Engage SDK.
 */
public interface ZAdapter {
}
