/*
 * The constructor's integer chooses among eight mappings. Codes 0 to 4 forward a DynamicScheme to
 * MaterialDynamicColors static methods, code 5 reads an AttributeKey's name, and code 6 wraps a
 * Double as an OpenTelemetry Value. Any other code parses a String into a double.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Value;

import java.util.function.Function;

public final class s implements Function {
    public final int a;

    public s(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.e2((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.M1((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.E((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.M((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.X((DynamicScheme) it);
            case 5:
                return ((AttributeKey) it).getKey();
            case 6:
                return Value.of(((Double) it).doubleValue());
            default:
                // "1e3" parses to 1000.0, which is boxed on return; text that is not a number
                // throws NumberFormatException.
                return Double.parseDouble((String) it);
        }
    }
}
