/*
 * The integer given at construction picks one of seven branches. Codes 0 to 4 forward a
 * DynamicScheme to MaterialDynamicColors static methods, and code 5 returns the algorithm name of
 * a java.security KeyFactory. Any other code builds a string AttributeKey from a String.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;

import java.security.KeyFactory;
import java.util.function.Function;

public final class n_2 implements Function {
    public final int a;

    public n_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        // The caller must pair each code with the matching input type, or the cast throws
        // ClassCastException.
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.b0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.y1((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.O((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.d2((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.F((DynamicScheme) it);
            case 5:
                return ((KeyFactory) it).getAlgorithm();
            default:
                return AttributeKey.stringKey((String) it);
        }
    }
}
