// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification;

/** Error codes of SDK operations. */
public final class OperationError {
    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = 1;
    public static final int ERR_SERVICE_UNAVAILABLE = 2;

    private OperationError() {
    }
}
