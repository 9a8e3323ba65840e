/*
 * Several unrelated one-argument functions share this one Function class, and the integer fixed at
 * construction picks which one runs. Codes 0 and 1 pass a DynamicScheme to a MaterialDynamicColors
 * static method. Codes 2 to 4 serve OpenTelemetry export code. Any other code wraps the input in
 * an RxJava Observable.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.Value;
import io.opentelemetry.exporter.internal.marshal.MarshalerUtil;
import io.opentelemetry.exporter.internal.otlp.AnyValueMarshaler;
import io.opentelemetry.sdk.common.InstrumentationScopeInfo;
import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.function.Function;

public final class h0_2 implements Function {
    /**
     * Selector read on every apply call; it does not change after construction.
     */
    public final int a;

    public h0_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.k1((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.Y1((DynamicScheme) it);
            case 2:
                InstrumentationScopeInfo info = (InstrumentationScopeInfo) it;
                int i = MarshalerUtil.a;
                return new ArrayList();
            case 3:
                return AnyValueMarshaler.create((Value) it);
            case 4:
                return ((LogRecordData) it).getInstrumentationScopeInfo();
            default:
                return Observable.just(it);
        }
    }
}
