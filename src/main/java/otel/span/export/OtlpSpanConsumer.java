/*
 * Consumer whose kind picks the action. Kind 0 converts an incoming ReadableSpan to span data and
 * adds it to field n of a BatchSpanProcessor.a_2 target. Any other kind sets a compression string
 * on an OTLP gRPC span exporter builder.
 */
package otel.span.export;

import io.opentelemetry.exporter.otlp.trace.OtlpGrpcSpanExporterBuilder;
import io.opentelemetry.sdk.trace.ReadableSpan;
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor;

import java.util.function.Consumer;

public final class OtlpSpanConsumer implements Consumer {
    // Selects which action accept performs on the target.
    public final int kind;
    public final Object target;

    public OtlpSpanConsumer(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            default: {
                ((OtlpGrpcSpanExporterBuilder)this.target).setCompression((String)obj);
                return;
            }
            // Case 0 falls out of the switch to the span-handling lines below instead of
            // returning.
            case 0: 
        }
        ReadableSpan span = (ReadableSpan)obj;
        ((BatchSpanProcessor.a_2)this.target).n.add(span.toSpanData());
    }
}
