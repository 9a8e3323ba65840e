/*
 * Wraps one TransitionData as an immutable exit transition that passes null to its superclass. The
 * getter hands back the stored object itself, unchanged.
 */
package androidx.compose.animation;

import androidx.compose.runtime.Immutable;

import org.jetbrains.annotations.NotNull;

@Immutable
public final class DataExitTransition extends ExitTransition {

    @NotNull
    public final TransitionData data;

    public DataExitTransition(@NotNull TransitionData transitionData) {
        super(null);
        this.data = transitionData;
    }

    @Override // androidx.compose.animation.ExitTransition
    @NotNull
    public TransitionData getData$animation_release() {
        return this.data;
    }
}
