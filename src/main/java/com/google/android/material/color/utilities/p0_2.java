/*
 * Captures a MaterialDynamicColors instance. On apply it passes the instance and the incoming
 * DynamicScheme to MaterialDynamicColors.S1 when the selector is 0, or to f1 for every other
 * selector value.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class p0_2 implements Function {
    public final MaterialDynamicColors b;
    public final int a;

    public p0_2(MaterialDynamicColors dynamicColor, int i) {
        this.a = i;
        this.b = dynamicColor;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.S1(this.b, (DynamicScheme) it);
            default:
                return MaterialDynamicColors.f1(this.b, (DynamicScheme) it);
        }
    }
}
