// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile.addendum;

public class PbFindSizeError {
    public static final int NO_WEB_VIEW = 1;
    public static final int NO_SIZE_OBJECT = 2;

    private final int code;
    private final String description;

    public PbFindSizeError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() { return code; }
    public String getDescription() { return description; }

    @Override
    public String toString() { return "PbFindSizeError{code=" + code + ", description='" + description + "'}"; }
}
