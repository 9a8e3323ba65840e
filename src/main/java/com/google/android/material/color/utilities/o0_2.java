/*
 * Binds a MaterialDynamicColors instance. Code 0 hands it and a DynamicScheme to
 * MaterialDynamicColors.z1, and every other code calls the instance's highestSurface with the
 * scheme.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class o0_2 implements Function {
    public final MaterialDynamicColors b;
    public final int a;

    public o0_2(MaterialDynamicColors dynamicColor, int i) {
        this.a = i;
        this.b = dynamicColor;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.z1(this.b, (DynamicScheme) it);
            default:
                return this.b.highestSurface((DynamicScheme) it);
        }
    }
}
