/*
 * This Function carries one extra object, and its type depends on the selector. It is a
 * MaterialDynamicColors for code 0, an SdkLoggerProvider for code 1, and an ArrayList handed to
 * ViewRegistry.create for any other code. Code 1 creates a scoped logger for an instrumentation
 * scope. The default code turns a map entry keyed by a metric reader into a RegisteredReader with
 * its own ViewRegistry. A captured object of the wrong type only fails with ClassCastException
 * when apply runs.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.sdk.common.InstrumentationScopeInfo;
import io.opentelemetry.sdk.logs.SdkLoggerProvider;
import io.opentelemetry.sdk.logs.internal.LoggerConfig;
import io.opentelemetry.sdk.metrics.SdkMeterProvider;
import io.opentelemetry.sdk.metrics.export.DefaultAggregationSelector;
import io.opentelemetry.sdk.metrics.export.MetricReader;
import io.opentelemetry.sdk.metrics.internal.export.CardinalityLimitSelector;
import io.opentelemetry.sdk.metrics.internal.export.RegisteredReader;
import io.opentelemetry.sdk.metrics.internal.view.ViewRegistry;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

public final class n0_2 implements Function {
    public final int a;
    public final Object b;

    public n0_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.H0((MaterialDynamicColors) this.b, (DynamicScheme) it);
            case 1:
                InstrumentationScopeInfo info = (InstrumentationScopeInfo) it;
                Logger logger = SdkLoggerProvider.e;
                SdkLoggerProvider sdkLoggerProvider = (SdkLoggerProvider) this.b;
                // Calling getClass() throws NullPointerException right away if the captured
                // provider is null, before any of its fields are read.
                sdkLoggerProvider.getClass();
                Object obj = sdklogs.ScopedLogger.MARKER;
                LoggerConfig loggerConfig = sdkLoggerProvider.c.apply(info);
                // Fall back to the default config when the configurator yields none
                if (loggerConfig == null) {
                    loggerConfig = LoggerConfig.defaultConfig();
                }
                return new sdklogs.ScopedLogger(sdkLoggerProvider.a, info, loggerConfig);
            default:
                Map.Entry entry = (Map.Entry) it;
                Logger logger2 = SdkMeterProvider.h;
                // The entry's key is cast both to MetricReader and to DefaultAggregationSelector,
                // so it must implement both types; the entry's value must be a
                // CardinalityLimitSelector.
                return RegisteredReader.create((MetricReader) entry.getKey(), ViewRegistry.create((DefaultAggregationSelector) entry.getKey(), (CardinalityLimitSelector) entry.getValue(), (ArrayList) this.b));
        }
    }
}
