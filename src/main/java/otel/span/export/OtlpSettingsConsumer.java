/*
 * Consumer that applies one of three actions to target, chosen by kind. Kind 1 sets a compression
 * string on an OTLP HTTP log exporter builder. Kind 0 records a queue's size into an observable
 * long measurement. Any other kind sets a Duration timeout on an OTLP gRPC span exporter builder.
 */
package otel.span.export;

import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.metrics.ObservableLongMeasurement;
import io.opentelemetry.exporter.otlp.http.logs.OtlpHttpLogRecordExporterBuilder;
import io.opentelemetry.exporter.otlp.trace.OtlpGrpcSpanExporterBuilder;
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor;

import java.time.Duration;
import java.util.Queue;
import java.util.function.Consumer;

public final class OtlpSettingsConsumer implements Consumer {
    // Selects which action accept performs on the target.
    public final int kind;
    public final Object target;

    public OtlpSettingsConsumer(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void accept(Object obj) {
        int n = this.kind;
        Object object = this.target;
        switch (n) {
            default: {
                ((OtlpGrpcSpanExporterBuilder)object).setTimeout((Duration)obj);
                return;
            }
            case 1: {
                ((OtlpHttpLogRecordExporterBuilder)object).setCompression((String)obj);
                return;
            }
            // Case 0 leaves the switch and reaches the measurement line below. Target must then be
            // a Queue and obj a measurement, or the casts throw ClassCastException.
            case 0: 
        }
        ((ObservableLongMeasurement)obj).record(((Queue)object).size(), Attributes.of(BatchSpanProcessor.f, BatchSpanProcessor.h));
    }
}
