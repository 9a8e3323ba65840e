package androidx.compose.foundation;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

import org.jetbrains.annotations.NotNull;

/**
 * Indication that draws the content only and adds no visual feedback. A single shared instance is
 * kept in INSTANCE.
 */
public final class NoIndicationInstance implements IndicationInstance {

    @NotNull
    public static final NoIndicationInstance INSTANCE = new NoIndicationInstance();

    @Override
    public final void drawIndication(@NotNull ContentDrawScope contentDrawScope) {
        contentDrawScope.drawContent();
    }
}
