/*
 * Stateless Function picked by kind: kinds 0 to 4 pass a DynamicScheme to MaterialDynamicColors.N,
 * g0, m0, j0 or W1. Any other kind returns a new empty ConcurrentHashMap for a String input.
 */
package com.google.android.material.color.utilities;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class e_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public e_2(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.N((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.g0((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.m0((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.j0((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.W1((DynamicScheme) obj);
            default:
                // The cast checks only the argument's type. Every call yields its own new map.
                String str = (String) obj;
                return new ConcurrentHashMap();
        }
    }
}
