/*
 * Maps a DynamicScheme through one of four MaterialDynamicColors static methods, e0, R0, x0 or d1,
 * chosen by the integer given at construction; every value above 2 or below 0 uses d1.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class o_2 implements Function {
    public final int a;

    public o_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.e0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.R0((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.x0((DynamicScheme) it);
            default:
                return MaterialDynamicColors.d1((DynamicScheme) it);
        }
    }
}
