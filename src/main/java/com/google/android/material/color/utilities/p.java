/*
 * Forwards a DynamicScheme to MaterialDynamicColors.F0 for code 0, to D0 for code 1 and to q0 for
 * any other code, negatives included, and returns that method's result unchanged.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class p implements Function {
    public final int a;

    public p(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.F0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.D0((DynamicScheme) it);
            default:
                return MaterialDynamicColors.q0((DynamicScheme) it);
        }
    }
}
