/*
 * Connects a RectListNode to the view's prefer-keep-clear rectangles, which exist from API 33:
 * currentRects copies the view's current list into a vector, and updateRects writes a vector back
 * as the view's list.
 */
package androidx.compose.foundation;

import android.graphics.Rect;

import androidx.annotation.RequiresApi;
import androidx.compose.runtime.collection.MutableVector;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

@RequiresApi(33)
public final class PreferKeepClearNode extends RectListNode {
    public PreferKeepClearNode() {
        super(null);
        // Not meant to be used; always fails.
        throw null;
    }

    @Override
    @NotNull
    public final MutableVector<Rect> currentRects() {
        // The vector starts empty with room for 16 rects, so appending at getSize(), which is zero
        // here, copies the view's list in its original order.
        MutableVector mutableVector = new MutableVector(new Rect[16], 0);
        List<Rect> preferKeepClearRects = getView().getPreferKeepClearRects();
        mutableVector.addAll(mutableVector.getSize(), preferKeepClearRects);
        return mutableVector;
    }

    @Override
    public final void updateRects(@NotNull MutableVector<Rect> rects) {
        getView().setPreferKeepClearRects(rects.asMutableList());
    }

    public PreferKeepClearNode(Function1 function) {
        super(function);
    }
}
