/*
 * Adds one visible line's bounds, given as left, top, right and bottom coordinates, to a cursor
 * anchor info builder in place.
 */
package androidx.compose.foundation.text.input.internal;

import android.view.inputmethod.CursorAnchorInfo;

public final class CursorAnchorInfoHelper {

    public static void performNoOp() {
    }

    public static void addVisibleLineBounds(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }

    public static void performOtherNoOp() {
    }
}
