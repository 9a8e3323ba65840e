// Stand-in for the display ads SDK's ErrorInfo (who failed, why, and a code).
package com.verizon.ads;

public class ErrorInfo {
    private final String who;
    private final String description;
    private final int errorCode;

    public ErrorInfo(String who, String description, int errorCode) {
        this.who = who; this.description = description; this.errorCode = errorCode;
    }

    public String getDescription() { return description; }
    public int getErrorCode() { return errorCode; }

    @Override
    public String toString() { return "ErrorInfo{who=" + who + ", description=" + description + ", errorCode=" + errorCode + "}"; }
}
