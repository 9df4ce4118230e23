package com.bravevio.miemergencyinfor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
