package com.renlavel.lottedutyfreeChina;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
