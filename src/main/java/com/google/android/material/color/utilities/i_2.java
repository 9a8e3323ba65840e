/*
 * Binds a MaterialDynamicColors instance to a Function over DynamicScheme. The integer given at
 * construction picks which of three static MaterialDynamicColors methods receives both the bound
 * instance and the scheme.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class i_2 implements Function {
    public final MaterialDynamicColors b;
    public final int a;

    public i_2(MaterialDynamicColors dynamicColor, int i) {
        this.a = i;
        this.b = dynamicColor;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.C(this.b, (DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.u(this.b, (DynamicScheme) it);
            default:
                return MaterialDynamicColors.y0(this.b, (DynamicScheme) it);
        }
    }
}
