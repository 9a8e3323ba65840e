// Stand-in for the Yahoo Android fonts library (com.yahoo.android.fonts), not served by any registry.
package com.yahoo.android.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies one of the library's named fonts to a TextView, using the platform's family of that name.
 */
public class TextFontUtils {

    public enum Font {
        ROBOTO_REGULAR("sans-serif", Typeface.NORMAL);

        final String family;
        final int style;

        Font(String family, int style) {
            this.family = family;
            this.style = style;
        }
    }

    private TextFontUtils() {
    }

    public static void setFont(Context context, TextView textView, Font font) {
        if (textView == null || font == null) {
            return;
        }
        textView.setTypeface(Typeface.create(font.family, font.style));
    }
}
