/*
 * Builds the graphics-layer block for an enter/exit transition from up to three optional deferred
 * animations: alpha, scale and transform origin. init turns each present animation into a State.
 * It also picks a transform origin from the enter or exit scale, depending on the transition's
 * current state. The three States, null where an animation is absent, are then wrapped into one
 * block. The alpha and scale lambdas each receive both transitions, so they can read either side's
 * data.
 */
package androidx.compose.animation;

import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.TransformOrigin;

import kotlin.jvm.functions.Function1;

public final class g_2 implements GraphicsLayerBlockForEnterExit {
    /**
     * May be null, in which case init produces no alpha State.
     */
    public final Transition.DeferredAnimation a;
    /**
     * May be null, in which case init produces no scale State.
     */
    public final Transition.DeferredAnimation b;
    /**
     * Its current state decides which side's scale supplies the transform origin.
     */
    public final Transition c;
    public final EnterTransition d;
    public final ExitTransition e;
    /**
     * May be null; then the computed origin goes unused and the block gets no origin State.
     */
    public final Transition.DeferredAnimation f;

    public g_2(Transition.DeferredAnimation alphaAnimation, Transition.DeferredAnimation scaleAnimation,
            Transition transition, EnterTransition enterTransition, ExitTransition exitTransition,
            Transition.DeferredAnimation transformOriginAnimation) {
        this.a = alphaAnimation;
        this.b = scaleAnimation;
        this.c = transition;
        this.d = enterTransition;
        this.e = exitTransition;
        this.f = transformOriginAnimation;
    }

    @Override // androidx.compose.animation.GraphicsLayerBlockForEnterExit
    public final Function1 init() {
        TwoWayConverter<TransformOrigin, AnimationVector2D> converter = EnterExitTransitionKt.a;
        Transition.DeferredAnimation alphaAnimation = this.a;
        EnterTransition enterTransition = this.d;
        ExitTransition exitTransition = this.e;
        State noState = null;
        State alpha = alphaAnimation != null
                ? alphaAnimation.animate(new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$alpha$1(enterTransition, exitTransition),
                new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$alpha$2(enterTransition, exitTransition)) : null;
        Transition.DeferredAnimation scaleAnimation = this.b;
        State scale = scaleAnimation != null
                ? scaleAnimation.animate(new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$scale$1(enterTransition, exitTransition),
                new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$scale$2(enterTransition, exitTransition)) : null;
        // The origin comes from the leading transition's scale, falling back to the other one.
        TransformOrigin origin;
        // Before entering, the enter scale leads; in every other state the exit scale leads. For
        // example, in PreEnter with no enter scale but an exit scale, the exit scale's origin is
        // used, and with neither, origin stays null.
        if (c.getCurrentState() == EnterExitState.PreEnter) {
            Scale leadingScale = enterTransition.getData$animation_release().getScale();
            // The assignment inside the condition tries the fallback scale only when the leading
            // one is null.
            if (leadingScale == null && (leadingScale = exitTransition.getData$animation_release().getScale()) == null) {
                origin = null;
            } else {
                // Boxes the packed origin into an object that the target lambda captures.
                origin = TransformOrigin.box_impl(leadingScale.getTransformOrigin_SzJe1aQ());
            }
        } else {
            Scale leadingScale = exitTransition.getData$animation_release().getScale();
            if (leadingScale == null && (leadingScale = enterTransition.getData$animation_release().getScale()) == null) {
                origin = null;
            } else {
                origin = TransformOrigin.box_impl(leadingScale.getTransformOrigin_SzJe1aQ());
            }
        }
        Transition.DeferredAnimation transformOriginAnimation = this.f;
        State transformOrigin = transformOriginAnimation != null
                ? transformOriginAnimation.animate(EnterExitTransitionKt$createGraphicsLayerBlock$1$1$transformOrigin$1.INSTANCE,
                new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$transformOrigin$2(origin, enterTransition, exitTransition)) : noState;
        // The block receives null for each animation that was not supplied.
        return new EnterExitTransitionKt$createGraphicsLayerBlock$1$1$block$1(alpha, scale, transformOrigin);
    }
}
