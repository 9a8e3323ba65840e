/*
 * Holds an immutable resize mode that pairs a ContentScale with an Alignment. Both are set once in
 * the constructor and are marked non-null.
 */
package androidx.compose.animation;

import androidx.compose.runtime.Immutable;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.ContentScale;

import org.jetbrains.annotations.NotNull;

@ExperimentalSharedTransitionApi
@Immutable
public final class m_2 implements SharedTransitionScope.ResizeMode {

    @NotNull
    public final ContentScale a;

    @NotNull
    public final Alignment b;

    public m_2(@NotNull ContentScale contentScale, @NotNull Alignment alignment) {
        this.a = contentScale;
        this.b = alignment;
    }
}
