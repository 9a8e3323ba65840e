/*
 * Builds a fresh header map on every get call. It first copies the entries of the map that
 * builder.j supplies, skipping this step when that map is null. It then passes each entry of
 * builder.i to an EntryCollector writing into the same map.
 */
package telemetry.grpc;

import io.opentelemetry.exporter.internal.grpc.GrpcExporterBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Logger;

import util.EntryCollector;
import util.EntryCopier;

public final class ExporterHeadersSupplier implements Supplier {
    public final GrpcExporterBuilder builder;

    public ExporterHeadersSupplier(GrpcExporterBuilder builder) {
        this.builder = builder;
    }

    public Object get() {
        Logger logger = GrpcExporterBuilder.o;
        builder.getClass();
        HashMap map = new HashMap();
        Map map2 = (Map) builder.j.get();
        if (map2 != null) {
            map2.forEach(new EntryCopier(map, 1));
        }

        builder.i.forEach(new EntryCollector(map, 1));

        return map;
    }
}
