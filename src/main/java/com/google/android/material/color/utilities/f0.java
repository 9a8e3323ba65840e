/*
 * Stateless Function picked by kind: kinds 0 to 2 pass a DynamicScheme to MaterialDynamicColors.z,
 * J0 or u1, and kind 3 wraps a Long as an OpenTelemetry Value. Any other kind returns a
 * Map.Entry's value as a String.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.Value;

import java.util.Map;
import java.util.function.Function;

public final class f0 implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public f0(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.z((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.J0((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.u1((DynamicScheme) obj);
            case 3:
                // Unboxing means a null Long throws NullPointerException.
                return Value.of(((Long) obj).longValue());
            default:
                // Only the entry's value is cast: a non-String value throws ClassCastException,
                // and a null value is returned as null.
                return (String) ((Map.Entry) obj).getValue();
        }
    }
}
