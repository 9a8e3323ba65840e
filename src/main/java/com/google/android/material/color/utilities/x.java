/*
 * Holds a MaterialDynamicColors instance and a selector. Apply passes the instance and the given
 * DynamicScheme to MaterialDynamicColors.i0 for selector 0, to Z0 for selector 1 and to x for any
 * other value.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class x implements Function {
    public final MaterialDynamicColors b;
    public final int a;

    public x(MaterialDynamicColors dynamicColor, int i) {
        this.a = i;
        this.b = dynamicColor;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.i0(this.b, (DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.Z0(this.b, (DynamicScheme) it);
            default:
                return MaterialDynamicColors.x(this.b, (DynamicScheme) it);
        }
    }
}
