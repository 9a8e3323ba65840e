/*
 * Connects a RectListNode to the view's system gesture exclusion rectangles, which exist from API
 * 29: currentRects copies the view's current list into a vector, and updateRects replaces the
 * view's list with the vector's contents.
 */
package androidx.compose.foundation;

import android.graphics.Rect;

import androidx.annotation.RequiresApi;
import androidx.compose.runtime.collection.MutableVector;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

@RequiresApi(29)
public final class SystemGestureExclusionNode extends RectListNode {
    public SystemGestureExclusionNode() {
        super(null);
        // Not meant to be used; always fails.
        throw null;
    }

    @Override
    @NotNull
    public final MutableVector<Rect> currentRects() {
        // The vector starts empty with capacity 16, so adding at index getSize(), which is zero,
        // copies the view's rects in order; a longer list makes the vector grow.
        MutableVector mutableVector = new MutableVector(new Rect[16], 0);
        List<Rect> systemGestureExclusionRects = getView().getSystemGestureExclusionRects();
        mutableVector.addAll(mutableVector.getSize(), systemGestureExclusionRects);
        return mutableVector;
    }

    @Override
    public final void updateRects(@NotNull MutableVector<Rect> rects) {
        getView().setSystemGestureExclusionRects(rects.asMutableList());
    }

    public SystemGestureExclusionNode(Function1 function) {
        super(function);
    }
}
