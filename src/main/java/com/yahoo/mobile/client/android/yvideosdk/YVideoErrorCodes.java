package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

/** The SDK's error codes, read against the app context. */
public class YVideoErrorCodes {
    public final Context context;

    public YVideoErrorCodes(Context context) {
        this.context = context;
    }
}
