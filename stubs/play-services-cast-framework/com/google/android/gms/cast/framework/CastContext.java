// Stand-in for Google Play services' cast framework CastContext (not served by a Maven registry): no cast device.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }
}
