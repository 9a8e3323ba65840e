package com.quatador.mobile.platform.phoenix.core;

/** A request of the sign-in sdk that failed: the response (or error) code and the body, if any. */
public class HttpConnectionException extends Exception {
    private final int respCode;
    private final String respBody;

    public HttpConnectionException(int respCode, String message) {
        this(respCode, message, null);
    }

    public HttpConnectionException(int respCode, String message, String respBody) {
        super(message);
        this.respCode = respCode;
        this.respBody = respBody;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getRespBody() {
        return respBody;
    }
}
