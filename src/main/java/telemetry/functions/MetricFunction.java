/*
 * Function chosen by kind: 0 formats a map entry as text, 1 and 2 pass a DynamicScheme to
 * MaterialDynamicColors methods, 3 wraps a Double in DoubleValue, and any other value returns a
 * MetricData's instrumentation scope.
 */
package telemetry.functions;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import io.opentelemetry.exporter.sender.okhttp.internal.RetryInterceptor;
import io.opentelemetry.sdk.metrics.data.MetricData;

import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import values.DoubleValue;

public final class MetricFunction implements Function<Object, Object> {
    public final int kind;

    public MetricFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Map.Entry entry = (Map.Entry) obj;
                Logger logger = RetryInterceptor.f;
                // Key "a" with values ["x", "y"] becomes "a=x,y", and an empty value list gives
                // "a=".
                return ((String) entry.getKey()) + "=" + String.join(",", (Iterable) entry.getValue());
            }
            case 1: {
                return MaterialDynamicColors.p((DynamicScheme) obj);
            }
            case 2: {
                return MaterialDynamicColors.S0((DynamicScheme) obj);
            }
            case 3: {
                // A null input throws NullPointerException when unboxed.
                double doubleValue = ((Double) obj).doubleValue();
                return new DoubleValue(doubleValue);
            }
            default: {
                // Any kind above 3, or below 0, lands here.
                return ((MetricData) obj).getInstrumentationScopeInfo();
            }
        }
    }
}
