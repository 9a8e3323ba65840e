/*
 * Adapts two MaterialDynamicColors helpers to java.util.function.Function: the bound colors
 * instance and the DynamicScheme argument go to K1 when kind is 0, and to E1 for every other kind
 * value.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class a0_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;
    public final MaterialDynamicColors colors;

    public a0_2(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // A non-DynamicScheme argument fails this cast with ClassCastException before the
                // helper runs.
                return MaterialDynamicColors.K1(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.E1(this.colors, (DynamicScheme) obj);
        }
    }
}
