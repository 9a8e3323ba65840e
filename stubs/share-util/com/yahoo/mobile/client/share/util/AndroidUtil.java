// Stand-in for the shared utility library's AndroidUtil: tinted drawable copies.
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class AndroidUtil {
    private AndroidUtil() {}

    public static Drawable getColoredDrawableCopy(Context context, int drawableRes, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) return null;
        Drawable copy = drawable.mutate().getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        copy.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return copy;
    }
}
