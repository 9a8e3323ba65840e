/*
 * The constructor's integer selects the mapping. Codes 0 to 3 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 4 decodes a hex String into span-id bytes. Any
 * other code wraps a Boolean in a boolean value marshaler.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.internal.OtelEncodingUtils;
import io.opentelemetry.api.trace.SpanId;

import java.util.function.Function;

public final class j0_2 implements Function {
    public final int a;

    public j0_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.A((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.j((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.N1((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.d((DynamicScheme) it);
            case 4:
                // Decodes SpanId.getLength() hex characters into bytes, two characters per byte.
                return OtelEncodingUtils.bytesFromBase16((String) it, SpanId.getLength());
            default:
                return new valuemarshal.BooleanValueMarshaler(((Boolean) it).booleanValue());
        }
    }
}
