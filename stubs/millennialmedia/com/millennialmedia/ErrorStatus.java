// Stand-in for the Millennial Media ads SDK's ErrorStatus (com.millennialmedia, not served by a registry).
package com.millennialmedia;

public class ErrorStatus {

    public static final int NO_FILL = 7;

    private final int errorCode;
    private final String description;

    public ErrorStatus(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ErrorStatus[" + errorCode + "]: " + description;
    }
}
