// Stand-in for the OnePush notification SDK's comet (Bayeux) failure (com.yahoo.onepush.notification.comet.CometException).
package com.yahoo.onepush.notification.comet;

public class CometException extends Exception {
    public CometException(String message) {
        super(message);
    }

    public CometException(String message, Throwable cause) {
        super(message, cause);
    }
}
