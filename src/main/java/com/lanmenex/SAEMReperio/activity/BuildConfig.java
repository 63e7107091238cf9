package com.lanmenex.SAEMReperio.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
