/*
 * Draws an indication by passing the content draw scope to the held IndicationInstance.
 */
package androidx.compose.foundation;

import androidx.compose.ui.draw.DrawModifier;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

import org.jetbrains.annotations.NotNull;

public final class IndicationDrawModifier implements DrawModifier {

    @NotNull
    public final IndicationInstance indicationInstance;

    public IndicationDrawModifier(@NotNull IndicationInstance indicationInstance) {
        this.indicationInstance = indicationInstance;
    }

    @Override
    public final void draw(@NotNull ContentDrawScope contentDrawScope) {
        // Content is not drawn here, so an instance that never calls drawContent leaves the
        // content undrawn.
        this.indicationInstance.drawIndication(contentDrawScope);
    }
}
