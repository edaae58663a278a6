package com.alvatix.bana;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
