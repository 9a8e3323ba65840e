// Stand-in for the shared utility library's Util: emptiness/equality checks and unit conversion.
package com.yahoo.mobile.client.share.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;

import java.util.Collection;
import java.util.Map;

public final class Util {
    private Util() {}

    public static boolean isEmpty(CharSequence s) { return s == null || s.length() == 0; }
    public static boolean isEmpty(Collection<?> c) { return c == null || c.isEmpty(); }
    public static boolean isEmpty(Map<?, ?> m) { return m == null || m.isEmpty(); }
    public static boolean isEmpty(Object[] a) { return a == null || a.length == 0; }
    public static boolean isEmpty(Uri uri) { return uri == null || Uri.EMPTY.equals(uri) || uri.toString().isEmpty(); }

    public static boolean isEqual(String a, String b) { return a == null ? b == null : a.equals(b); }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static float convertDipsToPixels(float dips, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }
}
