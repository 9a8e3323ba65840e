/*
 * The constructor's integer picks one of seven mappings. Codes 0 to 4 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 5 turns an Integer into its decimal string, so 42
 * gives "42". Any other code makes a long AttributeKey from a String.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.AttributeKey;

import java.util.function.Function;

public final class m_2 implements Function {
    public final int a;

    public m_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.G((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.I1((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.u0((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.a0((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.Y0((DynamicScheme) it);
            case 5:
                return ((Integer) it).toString();
            default:
                return AttributeKey.longKey((String) it);
        }
    }
}
