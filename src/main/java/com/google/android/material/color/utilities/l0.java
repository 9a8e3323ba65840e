/*
 * Holds a MaterialDynamicColors instance plus a selector. Apply passes that instance and the
 * incoming DynamicScheme to MaterialDynamicColors.m1, Q or e1, according to whether the selector
 * is 0, 1 or anything else.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class l0 implements Function {
    public final MaterialDynamicColors b;
    public final int a;

    public l0(MaterialDynamicColors dynamicColor, int i) {
        this.a = i;
        this.b = dynamicColor;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.m1(this.b, (DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.Q(this.b, (DynamicScheme) it);
            default:
                return MaterialDynamicColors.e1(this.b, (DynamicScheme) it);
        }
    }
}
