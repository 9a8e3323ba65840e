/*
 * Function whose kind fixes what target must be: kinds 0 to 2 treat it as MaterialDynamicColors
 * and call Z1, y or f with the DynamicScheme argument. Other kinds treat it as an SdkMeterProvider
 * and build an io.opentelemetry.sdk.metrics.i_2 for the given InstrumentationScopeInfo, resolving
 * that scope's MeterConfig first.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.sdk.common.InstrumentationScopeInfo;
import io.opentelemetry.sdk.metrics.SdkMeterProvider;
import io.opentelemetry.sdk.metrics.internal.MeterConfig;

import java.util.function.Function;
import java.util.logging.Logger;

public final class f_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;
    /**
     * Held as Object; the casts in apply decide per kind which type it must be.
     */
    public final Object target;

    public f_2(Object obj, int i) {
        this.kind = i;
        Object obj2 = obj;
        this.target = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.Z1((MaterialDynamicColors) this.target, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.y((MaterialDynamicColors) this.target, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.f((MaterialDynamicColors) this.target, (DynamicScheme) obj);
            default:
                InstrumentationScopeInfo instrumentationScopeInfo = (InstrumentationScopeInfo) obj;
                Logger logger = SdkMeterProvider.h;
                SdkMeterProvider sdkMeterProvider = (SdkMeterProvider) this.target;
                Object obj2 = io.opentelemetry.sdk.metrics.i_2.d;
                // The provider's f function supplies the MeterConfig for this scope.
                MeterConfig apply = sdkMeterProvider.f.apply(instrumentationScopeInfo);
                // A null config is replaced by MeterConfig.defaultConfig(), so a scope with no
                // configured entry still gets the default.
                if (apply == null) {
                    apply = MeterConfig.defaultConfig();
                }
                // Combines the provider's d and b fields with the scope and the resolved config;
                // each call constructs a new instance.
                return new io.opentelemetry.sdk.metrics.i_2(sdkMeterProvider.d, instrumentationScopeInfo, sdkMeterProvider.b, apply);
        }
    }
}
