/*
 * The integer passed to the constructor chooses the mapping. Codes 0 to 3 forward a DynamicScheme
 * to separate MaterialDynamicColors static methods. Any other value, negatives included, makes an
 * OpenTelemetry double AttributeKey from a String.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;

import java.util.function.Function;

public final class k implements Function {
    public final int a;

    public k(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.s((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.H((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.d0((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.t((DynamicScheme) it);
            default:
                return AttributeKey.doubleKey((String) it);
        }
    }
}
