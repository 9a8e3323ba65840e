/*
 * Span exporter that drops everything: export, flush and shutdown each ignore their input and
 * return an already-successful result. A pipeline using it never waits on it or sees a failure
 * from it.
 */
package otel.span.export;

import io.opentelemetry.sdk.common.CompletableResultCode;
import io.opentelemetry.sdk.trace.data.SpanData;
import io.opentelemetry.sdk.trace.export.SpanExporter;

import java.util.Collection;

public final class NoopSpanExporter
implements SpanExporter {
    /**
     * One shared instance is enough, since the exporter holds no state.
     */
    public static final NoopSpanExporter INSTANCE = new NoopSpanExporter();

    @Override
    public final CompletableResultCode export(Collection<SpanData> collection) {
        return CompletableResultCode.ofSuccess();
    }

    @Override
    public final CompletableResultCode flush() {
        return CompletableResultCode.ofSuccess();
    }

    @Override
    public final String toString() {
        return "NoopSpanExporter{}";
    }

    @Override
    public final CompletableResultCode shutdown() {
        return CompletableResultCode.ofSuccess();
    }
}
