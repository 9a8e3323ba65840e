/*
 * Marquee spacing that is a fixed fraction a of the width, rounded: an a of 0.25 with width 200
 * gives 50.
 */
package androidx.compose.foundation;

import androidx.compose.ui.unit.Density;

import math.Rounding;

public final class s implements MarqueeSpacing {
    public final float a;

    public s(float f) {
        this.a = f;
    }

    @Override
    public final int calculateSpacing(Density density, int i, int width) {
        MarqueeSpacing.Companion companion = MarqueeSpacing.Companion.a;
        return Rounding.roundToInt(this.a * width);
    }
}
