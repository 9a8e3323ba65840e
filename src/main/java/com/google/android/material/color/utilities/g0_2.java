/*
 * Adapts two MaterialDynamicColors helpers to Function: the bound colors instance and the
 * DynamicScheme argument go to o0 when kind is 0, and to f0 for every other kind value.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class g0_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;
    public final MaterialDynamicColors colors;

    public g0_2(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // A non-DynamicScheme argument fails the cast with ClassCastException.
                return MaterialDynamicColors.o0(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.f0(this.colors, (DynamicScheme) obj);
        }
    }
}
