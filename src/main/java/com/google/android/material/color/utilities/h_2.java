/*
 * The integer given to the constructor picks the behavior. Codes 0 to 4 each pass a DynamicScheme
 * to one MaterialDynamicColors static method. Any other code turns a String into an OpenTelemetry
 * boolean-array AttributeKey.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;

import java.util.function.Function;

public final class h_2 implements Function {
    public final int a;

    public h_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.n((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.Y((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.r((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.Q0((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.h1((DynamicScheme) it);
            default:
                return AttributeKey.booleanArrayKey((String) it);
        }
    }
}
