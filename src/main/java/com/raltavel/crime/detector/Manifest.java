/*
 * Holds the custom permission name for receiving maps data as a string constant.
 */
package com.raltavel.crime.detector;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.raltavel.crime.detector.permission.MAPS_RECEIVE";
    }
}
