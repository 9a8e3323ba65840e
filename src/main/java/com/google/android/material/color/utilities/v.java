/*
 * The constructor's integer selects the branch. Codes 0 to 4 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 5 renders an OpenTelemetry KeyValue as key=value
 * text. Any other code wraps the input in an RxJava Maybe.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.KeyValue;
import io.reactivex.rxjava3.core.Maybe;

import java.util.function.Function;

public final class v implements Function {
    public final int a;

    public v(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.a2((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.M0((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.k((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.L0((DynamicScheme) it);
            case 4:
                return MaterialDynamicColors.v0((DynamicScheme) it);
            case 5:
                KeyValue keyValue = (KeyValue) it;
                // For key "env" with string value "prod" this yields "env=prod".
                return keyValue.getKey() + "=" + keyValue.getValue().asString();
            default:
                return Maybe.just(it);
        }
    }
}
