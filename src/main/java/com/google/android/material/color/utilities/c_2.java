/*
 * Maps one input to one output, with the kind chosen at construction picking the mapping: kinds 0
 * to 2 pass a DynamicScheme to MaterialDynamicColors.n1, T or v, and kind 3 widens a Long to a
 * double. Kind 4 turns OpenTelemetry MetricData into a metric marshaler, and every other kind
 * turns SpanData into a SpanMarshaler. The span and metric paths first convert each nested element
 * (events, links, points, quantiles, buckets) into its own marshaler, then hand those arrays to
 * the outer marshaler's constructor. Text fields are encoded with MarshalerUtil.toBytes before
 * they are stored. Only the final kind field is kept between calls.
 */
package com.google.android.material.color.utilities;

import io.opentelemetry.exporter.internal.marshal.MarshalerUtil;
import io.opentelemetry.exporter.internal.marshal.MarshalerWithSize;
import io.opentelemetry.exporter.internal.marshal.ProtoFieldInfo;
import io.opentelemetry.exporter.internal.otlp.KeyValueMarshaler;
import io.opentelemetry.exporter.internal.otlp.metrics.ExponentialHistogramBucketsMarshaler;
import io.opentelemetry.exporter.internal.otlp.metrics.ExponentialHistogramDataPointMarshaler;
import io.opentelemetry.exporter.internal.otlp.metrics.ExponentialHistogramMarshaler;
import io.opentelemetry.proto.metrics.v1.internal.Metric;
import io.opentelemetry.sdk.metrics.data.DoublePointData;
import io.opentelemetry.sdk.metrics.data.ExponentialHistogramData;
import io.opentelemetry.sdk.metrics.data.ExponentialHistogramPointData;
import io.opentelemetry.sdk.metrics.data.HistogramData;
import io.opentelemetry.sdk.metrics.data.HistogramPointData;
import io.opentelemetry.sdk.metrics.data.LongPointData;
import io.opentelemetry.sdk.metrics.data.MetricData;
import io.opentelemetry.sdk.metrics.data.SumData;
import io.opentelemetry.sdk.metrics.data.SummaryPointData;
import io.opentelemetry.sdk.metrics.data.ValueAtQuantile;
import io.opentelemetry.sdk.trace.data.EventData;
import io.opentelemetry.sdk.trace.data.LinkData;
import io.opentelemetry.sdk.trace.data.SpanData;

import metrics.AggregationTemporalityInfo;
import metrics.EmptyMetricMarshaler;
import metrics.ExemplarMarshaler;
import metrics.GaugeMarshaler;
import metrics.HistogramMarshaler;
import metrics.HistogramPointMarshaler;
import metrics.MetricMarshaler;
import metrics.PointDataArray;
import metrics.QuantileValueMarshaler;
import metrics.SumMarshaler;
import metrics.SummaryDataMarshaler;
import metrics.SummaryPointMarshaler;
import trace.EventMarshaler;
import trace.LinkMarshaler;
import trace.SpanMarshaler;
import trace.StatusMarshaler;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public final class c_2 implements Function {
    // Selects which function apply() performs.
    public final int kind;

    public c_2(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // The if chain tests kind as 0, 1, 2, 3, then not 4, so every value outside 0 to 4,
        // including negatives, ends on the span path.
        int i = this.kind;
        LinkMarshaler[] linkMarshalerArr = null;
        if (i == 0) {
            return MaterialDynamicColors.n1((DynamicScheme) obj);
        }
        if (i == 1) {
            return MaterialDynamicColors.T((DynamicScheme) obj);
        }
        EventMarshaler[] eventMarshalerArr = null;
        if (i == 2) {
            return MaterialDynamicColors.v((DynamicScheme) obj);
        }
        if (i == 3) {
            // The result is a boxed Double because apply returns Object; for example 42L becomes
            // 42.0. A non-Long input throws ClassCastException, a null throws NullPointerException
            // on unboxing, and longs beyond 2^53 may round.
            return ((Long) obj).doubleValue();
        }
        // Kind 4 skips this block and takes the metric conversion below; all remaining kinds treat
        // the input as SpanData.
        if (i != 4) {
            SpanData spanData = (SpanData) obj;
            // Span attributes are converted once here. The number of dropped attributes is
            // computed separately in the constructor call as total recorded minus retained.
            KeyValueMarshaler[] createForAttributes = KeyValueMarshaler.createForAttributes(spanData.getAttributes());
            List<EventData> events = spanData.getEvents();
            // No events means the shared EventMarshaler.EMPTY array is used, and no new
            // zero-length array is allocated.
            if (events.isEmpty()) {
                eventMarshalerArr = EventMarshaler.EMPTY;
            } else {
                // The array is sized from the list and filled in iteration order with a separate
                // counter, so output order matches getEvents().
                EventMarshaler[] eventMarshalerArr2 = new EventMarshaler[events.size()];
                int i2 = 0;
                for (EventData next : events) {
                    // The last argument is the dropped attribute count for this event: an event
                    // that recorded 5 attributes but kept 3 passes 2.
                    eventMarshalerArr2[i2] = new EventMarshaler(next.getEpochNanos(), MarshalerUtil.toBytes(next.getName()), KeyValueMarshaler.createForAttributes(next.getAttributes()), next.getTotalAttributeCount() - next.getAttributes().size());
                    i2++;
                }
                eventMarshalerArr = eventMarshalerArr2;
            }
            List<LinkData> links = spanData.getLinks();
            // Links follow the same empty-or-fill pattern as events, with LinkMarshaler.EMPTY
            // standing in for an empty list.
            if (links.isEmpty()) {
                linkMarshalerArr = LinkMarshaler.EMPTY;
            } else {
                linkMarshalerArr = new LinkMarshaler[links.size()];
                int i3 = 0;
                for (LinkData next2 : links) {
                    // Each link takes its trace id, span id, flags, encoded trace state and remote
                    // flag from the linked SpanContext, plus its own attributes and dropped
                    // attribute count.
                    linkMarshalerArr[i3] = new LinkMarshaler(next2.getSpanContext().getTraceId(), next2.getSpanContext().getSpanId(), next2.getSpanContext().getTraceFlags(), SpanMarshaler.traceStateBytes(next2.getSpanContext().getTraceState()), KeyValueMarshaler.createForAttributes(next2.getAttributes()), next2.getTotalAttributeCount() - next2.getAttributes().size(), next2.getSpanContext().isRemote());
                    i3++;
                }
            }
            // The parent span id is passed only when the parent context is valid, and null
            // otherwise. Three dropped counts are each total minus retained; for example 12
            // recorded events with 10 kept gives 2. Status code and description become a
            // StatusMarshaler, and the parent's remote flag comes last.
            return new SpanMarshaler(spanData.getSpanContext().getTraceId(), spanData.getSpanContext().getSpanId(), SpanMarshaler.traceStateBytes(spanData.getSpanContext().getTraceState()), spanData.getParentSpanContext().isValid() ? spanData.getParentSpanContext().getSpanId() : null, MarshalerUtil.toBytes(spanData.getName()), SpanMarshaler.kindInfo(spanData.getKind()), spanData.getStartEpochNanos(), spanData.getEndEpochNanos(), createForAttributes, spanData.getTotalAttributeCount() - spanData.getAttributes().size(), eventMarshalerArr, spanData.getTotalRecordedEvents() - spanData.getEvents().size(), linkMarshalerArr, spanData.getTotalRecordedLinks() - spanData.getLinks().size(), new StatusMarshaler(StatusMarshaler.from(spanData.getStatus()), MarshalerUtil.toBytes(spanData.getStatus().getDescription())), spanData.getSpanContext().getTraceFlags(), spanData.getParentSpanContext().isRemote());
        }
        // Builds the metric marshaler; unsupported metric types give the empty marshaler.
        MetricData metricData = (MetricData) obj;
        // Name, description and unit are encoded before the type switch. They are therefore
        // computed even when the type falls through to the empty result.
        byte[] bytes = MarshalerUtil.toBytes(metricData.getName());
        byte[] bytes2 = MarshalerUtil.toBytes(metricData.getDescription());
        byte[] bytes3 = MarshalerUtil.toBytes(metricData.getUnit());
        MarshalerWithSize marshaler;
        ProtoFieldInfo protoFieldInfo;
        // Each case must set both the inner marshaler and the Metric field it is written under,
        // because the final check needs both to be non-null.
        switch (metricData.getType()) {
            case DOUBLE_GAUGE:
                // Double and long gauges share GaugeMarshaler and the GAUGE field; only the point
                // source differs.
                GaugeMarshaler gaugeMarshaler = new GaugeMarshaler(PointDataArray.create(metricData.getDoubleGaugeData().getPoints()));
                protoFieldInfo = Metric.GAUGE;
                marshaler = gaugeMarshaler;
                break;
            case LONG_GAUGE:
                GaugeMarshaler gaugeMarshaler2 = new GaugeMarshaler(PointDataArray.create(metricData.getLongGaugeData().getPoints()));
                protoFieldInfo = Metric.GAUGE;
                marshaler = gaugeMarshaler2;
                break;
            case DOUBLE_SUM:
                SumData<DoublePointData> doubleSumData = metricData.getDoubleSumData();
                // Sums also carry aggregation temporality and the monotonic flag, read from the
                // double or long sum data.
                SumMarshaler sumMarshaler = new SumMarshaler(PointDataArray.create(doubleSumData.getPoints()), AggregationTemporalityInfo.from(doubleSumData.getAggregationTemporality()), doubleSumData.isMonotonic());
                protoFieldInfo = Metric.SUM;
                marshaler = sumMarshaler;
                break;
            case LONG_SUM:
                SumData<LongPointData> longSumData = metricData.getLongSumData();
                SumMarshaler sumMarshaler2 = new SumMarshaler(PointDataArray.create(longSumData.getPoints()), AggregationTemporalityInfo.from(longSumData.getAggregationTemporality()), longSumData.isMonotonic());
                protoFieldInfo = Metric.SUM;
                marshaler = sumMarshaler2;
                break;
            case SUMMARY:
                Collection<SummaryPointData> points = metricData.getSummaryData().getPoints();
                // Summary points are built in two levels: one SummaryPointMarshaler per point,
                // each holding one QuantileValueMarshaler per quantile.
                SummaryPointMarshaler[] summaryPointMarshalerArr = new SummaryPointMarshaler[points.size()];
                int i5 = 0;
                for (SummaryPointData next3 : points) {
                    List<ValueAtQuantile> values = next3.getValues();
                    QuantileValueMarshaler[] quantileValueMarshalerArr = new QuantileValueMarshaler[values.size()];
                    // The quantiles are indexed by position, so array slot i holds the i-th entry
                    // of getValues().
                    for (int i6 = 0; i6 < values.size(); i6++) {
                        ValueAtQuantile valueAtQuantile = values.get(i6);
                        quantileValueMarshalerArr[i6] = new QuantileValueMarshaler(valueAtQuantile.getQuantile(), valueAtQuantile.getValue());
                    }
                    // Each summary point takes start and end time, count, sum, quantiles and
                    // attributes; unlike sums and histograms, no temporality is passed.
                    summaryPointMarshalerArr[i5] = new SummaryPointMarshaler(next3.getStartEpochNanos(), next3.getEpochNanos(), next3.getCount(), next3.getSum(), quantileValueMarshalerArr, KeyValueMarshaler.createForAttributes(next3.getAttributes()));
                    i5++;
                }
                SummaryDataMarshaler summaryDataMarshaler = new SummaryDataMarshaler(summaryPointMarshalerArr);
                protoFieldInfo = Metric.SUMMARY;
                marshaler = summaryDataMarshaler;
                break;
            case HISTOGRAM:
                HistogramData histogramData = metricData.getHistogramData();
                Collection<HistogramPointData> points2 = histogramData.getPoints();
                // The array length equals the point count, so every slot is filled by the loop
                // below.
                HistogramPointMarshaler[] histogramPointMarshalerArr = new HistogramPointMarshaler[points2.size()];
                int i7 = 0;
                for (HistogramPointData histogramPointData : points2) {
                    // Min and max travel with their presence flags, so a point without a min
                    // passes hasMin false together with whatever getMin returns. Bucket counts and
                    // boundaries are passed straight through.
                    histogramPointMarshalerArr[i7] = new HistogramPointMarshaler(histogramPointData.getStartEpochNanos(), histogramPointData.getEpochNanos(), histogramPointData.getCount(), histogramPointData.getSum(), histogramPointData.hasMin(), histogramPointData.getMin(), histogramPointData.hasMax(), histogramPointData.getMax(), histogramPointData.getCounts(), histogramPointData.getBoundaries(), ExemplarMarshaler.create(histogramPointData.getExemplars()), KeyValueMarshaler.createForAttributes(histogramPointData.getAttributes()));
                    i7++;
                }
                // Temporality comes from the histogram as a whole, not from each point.
                HistogramMarshaler histogramMarshaler = new HistogramMarshaler(histogramPointMarshalerArr, AggregationTemporalityInfo.from(histogramData.getAggregationTemporality()));
                protoFieldInfo = Metric.HISTOGRAM;
                marshaler = histogramMarshaler;
                break;
            case EXPONENTIAL_HISTOGRAM:
                ExponentialHistogramData exponentialHistogramData = metricData.getExponentialHistogramData();
                Collection<ExponentialHistogramPointData> points3 = exponentialHistogramData.getPoints();
                // The exponential points are walked with an explicit iterator and counter, so slot
                // order matches collection iteration order.
                ExponentialHistogramDataPointMarshaler[] exponentialHistogramDataPointMarshalerArr = new ExponentialHistogramDataPointMarshaler[points3.size()];
                Iterator<ExponentialHistogramPointData> it = points3.iterator();
                int i8 = 0;
                while (it.hasNext()) {
                    ExponentialHistogramPointData next5 = it.next();
                    KeyValueMarshaler[] createForAttributes2 = KeyValueMarshaler.createForAttributes(next5.getAttributes());
                    ExemplarMarshaler[] create = ExemplarMarshaler.create(next5.getExemplars());
                    // Positive and negative buckets each become offset plus counts. They are
                    // passed to the point marshaler in that order, positive first.
                    ExponentialHistogramBucketsMarshaler exponentialHistogramBucketsMarshaler = new ExponentialHistogramBucketsMarshaler(next5.getPositiveBuckets().getOffset(), next5.getPositiveBuckets().getBucketCounts());
                    ExponentialHistogramBucketsMarshaler exponentialHistogramBucketsMarshaler2 = new ExponentialHistogramBucketsMarshaler(next5.getNegativeBuckets().getOffset(), next5.getNegativeBuckets().getBucketCounts());
                    long startEpochNanos = next5.getStartEpochNanos();
                    long epochNanos = next5.getEpochNanos();
                    int scale = next5.getScale();
                    long count = next5.getCount();
                    double sum = next5.getSum();
                    boolean hasMin = next5.hasMin();
                    double min = next5.getMin();
                    boolean hasMax = next5.hasMax();
                    // The zero count sits between max and the buckets; attributes and exemplars
                    // come last.
                    ExponentialHistogramDataPointMarshaler exponentialHistogramDataPointMarshaler = new ExponentialHistogramDataPointMarshaler(startEpochNanos, epochNanos, scale, count, sum, hasMin, min, hasMax, next5.getMax(), next5.getZeroCount(), exponentialHistogramBucketsMarshaler, exponentialHistogramBucketsMarshaler2, createForAttributes2, create);
                    exponentialHistogramDataPointMarshalerArr[i8] = exponentialHistogramDataPointMarshaler;
                    i8++;
                }
                ExponentialHistogramMarshaler exponentialHistogramMarshaler = new ExponentialHistogramMarshaler(exponentialHistogramDataPointMarshalerArr, AggregationTemporalityInfo.from(exponentialHistogramData.getAggregationTemporality()));
                protoFieldInfo = Metric.EXPONENTIAL_HISTOGRAM;
                marshaler = exponentialHistogramMarshaler;
                break;
            // Any metric type not matched above leaves both values null.
            default:
                protoFieldInfo = null;
                marshaler = null;
                break;
        }
        // A MetricMarshaler is built only when both values were set; otherwise the shared
        // EmptyMetricMarshaler.INSTANCE is returned.
        return marshaler != null && protoFieldInfo != null ? new MetricMarshaler(bytes, bytes2, bytes3, marshaler, protoFieldInfo) : EmptyMetricMarshaler.INSTANCE;
    }
}
