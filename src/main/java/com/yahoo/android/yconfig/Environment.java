package com.yahoo.android.yconfig;

/** The config environment requested from the server. */
public enum Environment {
    PRODUCTION, STAGING, DEVELOPMENT
}
