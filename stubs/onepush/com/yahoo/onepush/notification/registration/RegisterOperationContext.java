// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration;

/** The outcome of a register call: an OperationError code and its message. */
public class RegisterOperationContext {
    private final int errorCode;
    private final String errorMessage;

    public RegisterOperationContext(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
