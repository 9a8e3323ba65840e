/*
 * Dispatches apply on the integer fixed in the constructor. Codes 0 through 3 each hand a
 * DynamicScheme to a different MaterialDynamicColors static method. Every other code builds an
 * OpenTelemetry string-array AttributeKey from a String input.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;

import java.util.function.Function;

public final class j implements Function {
    public final int a;

    public j(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.n0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.I((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.V1((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.b((DynamicScheme) it);
            default:
                return AttributeKey.stringArrayKey((String) it);
        }
    }
}
