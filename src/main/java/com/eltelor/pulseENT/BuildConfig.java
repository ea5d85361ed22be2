package com.eltelor.pulseENT;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
