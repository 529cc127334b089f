package com.zalnetro.activity.main;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
