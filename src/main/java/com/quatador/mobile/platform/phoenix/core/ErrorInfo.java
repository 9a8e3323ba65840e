package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

/**
 * Why an account request failed: a code for the kind of failure and the server's message, if any.
 */
public final class ErrorInfo {

    public enum ErrorCode {
        /** The access token was refused (HTTP 401/403); the user has to sign in again. */
        INVALID_ACCESS_TOKEN,
        /** No network, or the request could not reach the server. */
        NETWORK_ERROR,
        /** Any other failure. */
        GENERAL_ERROR
    }

    private final ErrorCode code;
    @Nullable
    private final String message;

    public ErrorInfo(ErrorCode code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    /** The error for an HTTP status or a sign-in sdk error code (-24 is the network error). */
    public static ErrorInfo fromResponseCode(int code, @Nullable String message) {
        if (code == 401 || code == 403) {
            return new ErrorInfo(ErrorCode.INVALID_ACCESS_TOKEN, message);
        }
        if (code == -24) {
            return new ErrorInfo(ErrorCode.NETWORK_ERROR, message);
        }
        return new ErrorInfo(ErrorCode.GENERAL_ERROR, message);
    }

    public ErrorCode getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
