package com.yahoo.onepush.notification.comet.transport;

/**
 * A comet request that got an http answer other than success, or no answer; carries the http
 * status (0 when there was none).
 */
public class HttpConnectionException extends Exception {
    private final int responseCode;

    public HttpConnectionException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public HttpConnectionException(int responseCode, String message, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
