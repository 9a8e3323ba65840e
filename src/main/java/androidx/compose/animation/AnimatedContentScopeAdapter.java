/*
 * Lets code that takes an AnimatedContentScope reuse an existing visibility scope, so enter and
 * exit animations run on the wrapped scope's own transition.
 */
package androidx.compose.animation;

import androidx.compose.animation.core.Transition;
import androidx.compose.ui.Modifier;

import org.jetbrains.annotations.NotNull;

/**
 * Adapts an AnimatedVisibilityScope to AnimatedContentScope by forwarding every call to scope; it adds
 * no state of its own.
 */
public final class AnimatedContentScopeAdapter implements AnimatedContentScope, AnimatedVisibilityScope {
    /**
     * Set once in the constructor and never replaced; both overrides read it.
     */
    public final AnimatedVisibilityScope scope;

    public AnimatedContentScopeAdapter(@NotNull AnimatedVisibilityScope scope) {
        this.scope = scope;
    }

    @Override // androidx.compose.animation.AnimatedVisibilityScope
    @NotNull
    public final Modifier animateEnterExit(@NotNull Modifier modifier, @NotNull EnterTransition enterTransition, @NotNull ExitTransition exitTransition, @NotNull String label) {
        return this.scope.animateEnterExit(modifier, enterTransition, exitTransition, label);
    }

    @Override // androidx.compose.animation.AnimatedVisibilityScope
    @NotNull
    public final Transition<EnterExitState> getTransition() {
        // Returns the wrapped scope's transition object itself, so callers observe the same enter
        // and exit state it drives.
        return this.scope.getTransition();
    }
}
