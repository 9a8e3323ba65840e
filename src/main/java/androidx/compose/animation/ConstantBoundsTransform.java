/*
 * Supplies a bounds transform that ignores both rectangles and always returns the same shared
 * animation spec held by SharedTransitionScopeKt.
 */
package androidx.compose.animation;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.geometry.Rect;

public final class ConstantBoundsTransform implements BoundsTransform {
    @Override // androidx.compose.animation.BoundsTransform
    public final FiniteAnimationSpec transform(Rect rect, Rect rect2) {
        return SharedTransitionScopeKt.b;
    }
}
