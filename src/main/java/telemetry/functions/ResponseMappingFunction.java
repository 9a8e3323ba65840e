/*
 * Function chosen by kind: 0 tests an HTTP response code, 1 to 4 pass a DynamicScheme to
 * MaterialDynamicColors methods, 5 turns a map entry into a KeyValue, 6 reports whether an
 * AttributesProcessor uses context, 7 creates a map, and any other value returns a LogRecordData's
 * resource.
 */
package telemetry.functions;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import io.opentelemetry.api.common.KeyValue;
import io.opentelemetry.api.common.Value;
import io.opentelemetry.exporter.internal.RetryUtil;
import io.opentelemetry.exporter.internal.marshal.MarshalerUtil;
import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.opentelemetry.sdk.metrics.internal.view.AttributesProcessor;
import io.opentelemetry.sdk.resources.Resource;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import okhttp3.Response;

public final class ResponseMappingFunction implements Function<Object, Object> {
    public final int kind;

    public ResponseMappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object t) {
        switch (kind) {
            case 0:
                Response response = (Response) t;
                Set<Integer> retryableCodes = RetryUtil.retryableHttpResponseCodes();
                int code = response.code();
                // True only when the code is in RetryUtil's retryable set.
                return retryableCodes.contains(code);
            case 1:
                return MaterialDynamicColors.j1((DynamicScheme) t);
            case 2:
                return MaterialDynamicColors.c1((DynamicScheme) t);
            case 3:
                return MaterialDynamicColors.U((DynamicScheme) t);
            case 4:
                return MaterialDynamicColors.L((DynamicScheme) t);
            case 5:
                Map.Entry entry = (Map.Entry) t;
                String key = (String) entry.getKey();
                Value value = (Value) entry.getValue();
                // The entry value must already be a Value, so a raw String or number fails the
                // cast.
                return KeyValue.of(key, value);
            case 6:
                AttributesProcessor processor = (AttributesProcessor) t;
                return processor.usesContext();
            case 7:
                Resource resource = (Resource) t;
                int marshalerValue = MarshalerUtil.a;
                // The Resource argument is not read: each call returns a new, empty
                // IdentityHashMap sized for 8 entries, which compares keys by reference instead of
                // equals.
                return new IdentityHashMap(8);
            default:
                return ((LogRecordData) t).getResource();
        }
    }

}
