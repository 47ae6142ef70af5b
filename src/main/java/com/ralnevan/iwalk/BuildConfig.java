package com.ralnevan.iwalk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
