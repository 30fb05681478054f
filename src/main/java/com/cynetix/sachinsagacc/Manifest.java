/*
 * Holds the app's custom permission names as string constants, each prefixed with the app's
 * package name and ".permission.".
 */
package com.cynetix.sachinsagacc;

public final class Manifest { 
    public static final class permission {
        /**
         * Allows the app to receive push messages.
         */
        public static final String RECEIVE_ADM_MESSAGE="com.cynetix.sachinsagacc.permission.RECEIVE_ADM_MESSAGE";
        public static final String C2D_MESSAGE="com.cynetix.sachinsagacc.permission.C2D_MESSAGE";
    }
}
