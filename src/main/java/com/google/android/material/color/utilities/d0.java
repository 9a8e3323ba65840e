/*
 * Function whose kind fixes what target must be: kinds 0 and 1 treat it as MaterialDynamicColors
 * and call D or v1 with the DynamicScheme argument. Other kinds treat it as an
 * AttributeKeyTemplate and derive an AttributeKey from the String argument.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.semconv.AttributeKeyTemplate;

import java.util.function.Function;

public final class d0 implements Function {
    // Selects which function apply() performs.
    public final int kind;
    public final Object target;

    public d0(Object obj, int i) {
        this.kind = i;
        Object obj2 = obj;
        this.target = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.D((MaterialDynamicColors) this.target, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.v1((MaterialDynamicColors) this.target, (DynamicScheme) obj);
            default:
                String str = (String) obj;
                AttributeKeyTemplate attributeKeyTemplate = (AttributeKeyTemplate) this.target;
                // g_2.e is given a new StringBuilder, the template's a field, "." and the
                // argument, in that order.
                String key = androidx.collection.g_2.e(new StringBuilder(), attributeKeyTemplate.a, ".", str);
                Object apply = attributeKeyTemplate.b.apply(key);
                // The cast requires the template's b function to yield an AttributeKey; any other
                // result throws ClassCastException here.
                return (AttributeKey) apply;
        }
    }
}
