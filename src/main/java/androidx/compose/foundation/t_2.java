package androidx.compose.foundation;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

import org.jetbrains.annotations.NotNull;

/**
 * Indication that draws the content only and adds no visual feedback. A single shared instance is
 * kept in a.
 */
public final class t_2 implements IndicationInstance {

    @NotNull
    public static final t_2 a = new t_2();

    @Override
    public final void drawIndication(@NotNull ContentDrawScope contentDrawScope) {
        contentDrawScope.drawContent();
    }
}
