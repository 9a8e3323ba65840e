/*
 * Stateless Function picked by kind: kinds 0 to 2 pass a DynamicScheme to
 * MaterialDynamicColors.W0, D1 or R1, and kind 3 returns a new empty ConcurrentHashMap for a
 * String input. Any other kind makes a long-array AttributeKey named by the String argument.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class e0 implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public e0(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.W0((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.D1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.R1((DynamicScheme) obj);
            case 3:
                String str = (String) obj;
                // Each call returns a distinct map, and a non-String input throws
                // ClassCastException first.
                return new ConcurrentHashMap();
            default:
                return AttributeKey.longArrayKey((String) obj);
        }
    }
}
