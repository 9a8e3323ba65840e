/*
 * Function whose kind fixes both the mapping and what target must be: kind 0 treats target as an
 * Hct and passes it with the DynamicScheme to DynamicColor.a; any other kind treats target as
 * MaterialDynamicColors and calls B0.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class b_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;
    /**
     * Held as Object because its real type depends on kind; only the casts in apply check it.
     */
    public final Object target;

    public b_2(Object obj, int i) {
        this.kind = i;
        Object obj2 = obj;
        this.target = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast runs on each call, so a target of the wrong type fails only when apply
                // is invoked, not at construction.
                return DynamicColor.a((Hct) this.target, (DynamicScheme) obj);
            default:
                return MaterialDynamicColors.B0((MaterialDynamicColors) this.target, (DynamicScheme) obj);
        }
    }
}
