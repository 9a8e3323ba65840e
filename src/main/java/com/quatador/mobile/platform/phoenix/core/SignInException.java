package com.quatador.mobile.platform.phoenix.core;

/**
 * Why a sign-in failed: an error code and its description; fromAuthorizationServer tells an error
 * the authorization library reported (its codes) from one of the sign-in flow's own (11-15).
 */
public class SignInException extends Exception {
    private final int errorCode;
    private final boolean fromAuthorizationServer;

    public SignInException(int errorCode, String errorMessage, boolean fromAuthorizationServer) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.fromAuthorizationServer = fromAuthorizationServer;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return getMessage();
    }

    /** True when the error came from the authorization library (AppAuth) rather than the flow. */
    public boolean isAppAuthError() {
        return fromAuthorizationServer;
    }
}
