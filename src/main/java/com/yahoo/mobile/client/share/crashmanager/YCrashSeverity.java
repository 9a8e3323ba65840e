package com.yahoo.mobile.client.share.crashmanager;

/**
 * Severity attached to an exception logged through {@link YCrashManager#logException}.
 */
public enum YCrashSeverity {
    ERROR
}
