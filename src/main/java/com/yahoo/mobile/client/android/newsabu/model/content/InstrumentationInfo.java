package com.yahoo.mobile.client.android.newsabu.model.content;

/**
 * Tracking info that comes with a list of contents: its content code and the request id.
 */
public class InstrumentationInfo {
    private final String ccode;
    private final String rid;

    public InstrumentationInfo(String ccode, String rid) {
        this.ccode = ccode;
        this.rid = rid;
    }

    public String getCcode() {
        return ccode;
    }

    public String getRid() {
        return rid;
    }
}
