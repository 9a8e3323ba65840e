/*
 * Stateless Function with five mappings picked by kind: kinds 0 to 2 pass a DynamicScheme to
 * MaterialDynamicColors.z0, G1 or H1. Kind 3 returns its String argument unchanged after a null
 * check, and any other kind builds a boolean AttributeKey whose name is the String argument.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.incubator.propagation.PassThroughPropagator;
import io.opentelemetry.context.ContextKey;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class c0_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public c0_2(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.z0((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.G1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.H1((DynamicScheme) obj);
            case 3:
                String str = (String) obj;
                ContextKey<List<String>> contextKey = PassThroughPropagator.b;
                // A null string throws NullPointerException with the message "field" instead of
                // being returned.
                Objects.requireNonNull(str, "field");
                return str;
            default:
                // Kinds 4 and above, and negative kinds, all reach this branch.
                return AttributeKey.booleanKey((String) obj);
        }
    }
}
