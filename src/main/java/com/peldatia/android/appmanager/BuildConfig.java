package com.peldatia.android.appmanager;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
