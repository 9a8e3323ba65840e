/*
 * The constructor's integer selects the branch. Codes 0 to 4 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 5 builds a c_2 from the aggregator package out of
 * an Integer. Any other code reads field c of an SdkObservableMeasurement.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.sdk.metrics.internal.state.SdkObservableMeasurement;

import java.util.function.Function;

public final class t_2 implements Function {
    public final int a;

    public t_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.C0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.o1((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.x1((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.c0((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.C1((DynamicScheme) it);
            case 5:
                // The Integer is unboxed, so a null input throws NullPointerException.
                return new io.opentelemetry.sdk.metrics.internal.aggregator.c_2(((Integer) it).intValue());
            default:
                return ((SdkObservableMeasurement) it).c;
        }
    }
}
