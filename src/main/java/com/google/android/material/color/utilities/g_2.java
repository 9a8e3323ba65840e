/*
 * Stateless Function picked by kind: kinds 0 to 3 pass a DynamicScheme to MaterialDynamicColors.l,
 * W, r1 or P1, and kind 4 extracts the reader from a RegisteredReader. Any other kind returns a
 * new empty ConcurrentHashMap for a String input.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.sdk.metrics.internal.export.RegisteredReader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class g_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public g_2(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.l((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.W((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.r1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.P1((DynamicScheme) obj);
            case 4:
                // A non-RegisteredReader input throws ClassCastException.
                return ((RegisteredReader) obj).getReader();
            default:
                String str = (String) obj;
                // Each call returns a distinct map; the String cast checks only the argument's
                // type.
                return new ConcurrentHashMap();
        }
    }
}
