package com.quadalix.oa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
