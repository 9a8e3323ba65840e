/*
 * The integer given at construction selects the branch. Codes 0 to 2 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 3 unboxes a Long into a long value marshaler. Any
 * other code returns the Resource attached to a MetricData.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.sdk.metrics.data.MetricData;

import java.util.function.Function;

public final class k0_2 implements Function {
    public final int a;

    public k0_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.I0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.p1((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.K((DynamicScheme) it);
            case 3:
                // A null Long throws NullPointerException when it is unboxed.
                return new valuemarshal.LongValueMarshaler(((Long) it).longValue());
            default:
                return ((MetricData) it).getResource();
        }
    }
}
