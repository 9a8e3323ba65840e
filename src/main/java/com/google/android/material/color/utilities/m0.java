/*
 * The constructor's integer selects the branch. Codes 0 to 3 forward a DynamicScheme to
 * MaterialDynamicColors static methods, and code 4 builds an AccountImpl from an Integer and an
 * empty list. Any other code returns the instrumentation scope of a SpanData.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.sdk.metrics.internal.data.EmptyExponentialHistogramBuckets;
import io.opentelemetry.sdk.trace.data.SpanData;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import histogram.AccountImpl;

public final class m0 implements Function {
    public final int a;

    public m0(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.U0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.c2((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.O0((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.p0((DynamicScheme) it);
            case 4:
                Integer integer = (Integer) it;
                ConcurrentHashMap concurrentHashMap = EmptyExponentialHistogramBuckets.a;
                // The list passed in is the immutable shared empty list, so any attempt to add to
                // it throws UnsupportedOperationException.
                return new AccountImpl(integer, Collections.emptyList());
            default:
                return ((SpanData) it).getInstrumentationScopeInfo();
        }
    }
}
