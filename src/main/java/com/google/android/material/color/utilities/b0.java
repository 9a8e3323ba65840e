/*
 * Wraps three MaterialDynamicColors helpers as one Function, chosen by the kind fixed at
 * construction: 0 calls V0, 1 calls J, and any other value, including negatives, calls a, each
 * given the stored colors and the DynamicScheme argument.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class b0 implements Function {
    // Selects which function apply() performs.
    public final int kind;
    public final MaterialDynamicColors colors;

    public b0(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.colors = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.V0(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.J(this.colors, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.a(this.colors, (DynamicScheme) obj);
        }
    }
}
