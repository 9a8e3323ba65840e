/*
 * The constructor's integer picks one of nine branches. Codes 0 to 3 forward a DynamicScheme to
 * MaterialDynamicColors static methods. Codes 4 to 7 serve OpenTelemetry export: they read a Value
 * as a string, create a fresh MetricStorageRegistry for each RegisteredReader, decode a hex trace
 * id, and wrap a String's bytes in a value marshaler. The default branch turns a LogRecordData
 * into a LogRecordMarshaler that holds the fields of one log record.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.api.common.Value;
import io.opentelemetry.api.internal.OtelEncodingUtils;
import io.opentelemetry.api.trace.SpanContext;
import io.opentelemetry.api.trace.TraceId;
import io.opentelemetry.exporter.internal.marshal.MarshalerUtil;
import io.opentelemetry.exporter.internal.marshal.MarshalerWithSize;
import io.opentelemetry.exporter.internal.otlp.AnyValueMarshaler;
import io.opentelemetry.exporter.internal.otlp.KeyValueMarshaler;
import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.opentelemetry.sdk.metrics.internal.export.RegisteredReader;
import io.opentelemetry.sdk.metrics.internal.state.MetricStorageRegistry;

import java.util.function.Function;

public final class y_2 implements Function {
    public final int a;

    public y_2(int i) {
        this.a = i;
    }

    @Override
    public final Object apply(Object it) {
        switch (this.a) {
            case 0:
                return MaterialDynamicColors.r0((DynamicScheme) it);
            case 1:
                return MaterialDynamicColors.G0((DynamicScheme) it);
            case 2:
                return MaterialDynamicColors.a1((DynamicScheme) it);
            case 3:
                return MaterialDynamicColors.P((DynamicScheme) it);
            case 4:
                return ((Value) it).asString();
            case 5:
                RegisteredReader registeredReader = (RegisteredReader) it;
                return new MetricStorageRegistry();
            case 6:
                // Decodes TraceId.getLength() hex characters into bytes, two characters per byte.
                return OtelEncodingUtils.bytesFromBase16((String) it, TraceId.getLength());
            case 7:
                String str = (String) it;
                return new valuemarshal.StringValueMarshaler(MarshalerUtil.toBytes(str));
            default:
                LogRecordData logRecordData = (LogRecordData) it;
                String str2 = logmarshal.LogRecordMarshaler.INVALID_TRACE_ID;
                KeyValueMarshaler[] forAttributes = KeyValueMarshaler.createForAttributes(logRecordData.getAttributes());
                // A record with no body gets a null body marshaler rather than an empty one.
                MarshalerWithSize create = logRecordData.getBodyValue() == null ? null : AnyValueMarshaler.create(logRecordData.getBodyValue());
                // The marshaler counts dropped attributes as the total minus the retained ones, so
                // 12 recorded with 10 kept gives 2; the span context also supplies the trace
                // flags.
                SpanContext spanContext = logRecordData.getSpanContext();
                // Invalid trace and span ids are written as absent
                return new logmarshal.LogRecordMarshaler(logRecordData.getTimestampEpochNanos(), logRecordData.getObservedTimestampEpochNanos(), logmarshal.LogRecordMarshaler.toSeverityValue(logRecordData.getSeverity()), MarshalerUtil.toBytes(logRecordData.getSeverityText()), create, forAttributes, logRecordData.getTotalAttributeCount() - logRecordData.getAttributes().size(), spanContext.getTraceFlags(), spanContext.getTraceId().equals(logmarshal.LogRecordMarshaler.INVALID_TRACE_ID) ? null : spanContext.getTraceId(), spanContext.getSpanId().equals(logmarshal.LogRecordMarshaler.INVALID_SPAN_ID) ? null : spanContext.getSpanId());
        }
    }
}
