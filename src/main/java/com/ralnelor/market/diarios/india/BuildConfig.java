package com.ralnelor.market.diarios.india;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
