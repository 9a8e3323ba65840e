/*
 * Wraps one TransitionData as an immutable enter transition that passes null to its superclass.
 * The getter hands back the stored object itself, unchanged.
 */
package androidx.compose.animation;

import androidx.compose.runtime.Immutable;

import org.jetbrains.annotations.NotNull;

@Immutable
public final class DataEnterTransition extends EnterTransition {

    @NotNull
    public final TransitionData data;

    public DataEnterTransition(@NotNull TransitionData transitionData) {
        super(null);
        this.data = transitionData;
    }

    @Override // androidx.compose.animation.EnterTransition
    @NotNull
    public TransitionData getData$animation_release() {
        return this.data;
    }
}
