/*
 * Exposes one shared resize mode with no settings through the static instance a.
 */
package androidx.compose.animation;

import org.jetbrains.annotations.NotNull;

@ExperimentalSharedTransitionApi
public final class k implements SharedTransitionScope.ResizeMode {

    @NotNull
    public static final k a = new k();
}
