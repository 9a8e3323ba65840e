package androidx.compose.foundation.text.input.internal;

import android.view.inputmethod.CursorAnchorInfo;

public final class CursorAnchorInfoHelper {

    public static void performNoOp() {
    }

    /**
     * The four values are left, top, right and bottom of one visible line. Each call adds another
     * line.
     */
    public static void addVisibleLineBounds(CursorAnchorInfo.Builder builder, float f, float f2, float f3, float f4) {
        builder.addVisibleLineBounds(f, f2, f3, f4);
    }

    public static void performOtherNoOp() {
    }
}
