package com.yahoo.android.yconfig.internal;

/** Why a config fetch is made. */
public enum NetworkRequestType {
    SETUP_FIRST_LAUNCH, SETUP, FOREGROUND, FORCE_REFRESH, PUSH, MAIL_FORCE_REFRESH
}
