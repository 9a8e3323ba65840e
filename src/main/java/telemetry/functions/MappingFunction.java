/*
 * Function chosen by kind: 0 asks OkHttpGrpcSender whether a response is retryable, 1 extracts a
 * map entry's key, 2 to 5 pass a DynamicScheme to MaterialDynamicColors methods, 6 streams a
 * measurement's field d, and any other value wraps the input in a one-item Flowable.
 */
package telemetry.functions;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import io.opentelemetry.exporter.sender.okhttp.internal.OkHttpGrpcSender;
import io.opentelemetry.sdk.metrics.internal.state.CallbackRegistration;
import io.opentelemetry.sdk.metrics.internal.state.SdkObservableMeasurement;
import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import okhttp3.Response;

public final class MappingFunction implements Function<Object, Object> {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                return OkHttpGrpcSender.isRetryable((Response) obj);
            }
            case 1: {
                // The key must be a String or null, or the cast throws ClassCastException.
                return (String) ((Map.Entry) obj).getKey();
            }
            case 2: {
                return MaterialDynamicColors.l1((DynamicScheme) obj);
            }
            case 3: {
                return MaterialDynamicColors.f2((DynamicScheme) obj);
            }
            case 4: {
                return MaterialDynamicColors.K0((DynamicScheme) obj);
            }
            case 5: {
                return MaterialDynamicColors.R((DynamicScheme) obj);
            }
            case 6: {
                SdkObservableMeasurement sdkObservableMeasurement = (SdkObservableMeasurement) obj;
                Logger logger = CallbackRegistration.f;
                // Each call returns a fresh stream over d, and a stream can be consumed only once.
                return sdkObservableMeasurement.d.stream();
            }
            default: {
                // Flowable.just rejects null, so a null input throws here.
                return Flowable.just(obj);
            }
        }
    }
}
