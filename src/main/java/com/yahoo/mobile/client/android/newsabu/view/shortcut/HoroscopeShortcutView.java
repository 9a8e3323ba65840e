/*
 * Replaces the default shortcut icon with the one for today's sign, looked up by its position
 * among the sign names.
 */
package com.yahoo.mobile.client.android.newsabu.view.shortcut;

import android.content.Context;
import android.content.res.TypedArray;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;
import com.yahoo.mobile.common.util.CalcCurrentHoroscope;

import java.util.Arrays;

/**
 * The horoscope shortcut: its icon is the sign of today's date.
 */
public class HoroscopeShortcutView extends DefaultShortcutView {

    public HoroscopeShortcutView(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource(ShortcutDataItem data) {
        // indexOf gives -1 when the current sign is not in SIGN_NAMES, and Math.max maps that to
        // the first icon. The TypedArray is recycled after the single read because these arrays
        // are pooled.
        int index = Arrays.asList(CalcCurrentHoroscope.SIGN_NAMES).indexOf(CalcCurrentHoroscope.getCurrentHoroscope());
        TypedArray icons = getResources().obtainTypedArray(R.array.everydayHoroscopeIcons);
        int icon = icons.getResourceId(Math.max(index, 0), 0);
        icons.recycle();
        return icon;
    }
}
