package com.cyrivia.pinsanlang;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
