/*
 * Stateless Function picked by kind: kinds 0 to 4 pass a DynamicScheme to
 * MaterialDynamicColors.b2, T1, U1, Z or h0. Any other kind returns a new empty ConcurrentHashMap
 * for a String input.
 */
package com.google.android.material.color.utilities;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class d implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public d(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.b2((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.T1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.U1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.Z((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.h0((DynamicScheme) obj);
            default:
                // The cast checks only the argument's type, so a non-String input throws
                // ClassCastException. Each call returns a distinct new map.
                String str = (String) obj;
                return new ConcurrentHashMap();
        }
    }
}
