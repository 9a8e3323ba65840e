/*
 * The constructor's integer chooses among seven mappings. Codes 0 to 4 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 5 reads the encoding name of an OpenTelemetry
 * Compressor. Any other code makes a double-array AttributeKey from a String.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.exporter.internal.compression.Compressor;

import java.util.function.Function;

public final class l_2 implements Function {
    /**
     * Fixed selector; every value outside 0 to 5 takes the default branch.
     */
    public final int a;

    public l_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.e((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.w((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.k0((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.B1((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.l0((DynamicScheme) it);
            case 5:
                return ((Compressor) it).getEncoding();
            default:
                return AttributeKey.doubleArrayKey((String) it);
        }
    }
}
