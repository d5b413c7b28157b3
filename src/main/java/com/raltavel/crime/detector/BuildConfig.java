package com.raltavel.crime.detector;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
