/*
 * Holds the app's custom permission name as a string constant in the nested class permission.
 */
package com.vellero.airpurifier;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.vellero.airpurifier.permission.JPUSH_MESSAGE";
    }
}
