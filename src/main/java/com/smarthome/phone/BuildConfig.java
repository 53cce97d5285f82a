package com.smarthome.phone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
