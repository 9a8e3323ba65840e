/*
 * Merges two lists into a new ArrayList holding the first list's elements followed by the
 * second's. Neither input is modified, and a null list throws NullPointerException.
 */
package telemetry.grpc;

import io.opentelemetry.exporter.internal.grpc.GrpcExporterBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.logging.Logger;

public final class ListMerger implements BiFunction {
    public Object apply(Object object, Object object2) {
        Logger logger = GrpcExporterBuilder.o;
        List list = (List) object;
        List list2 = (List) object2;
        ArrayList arrayList = new ArrayList(list);
        arrayList.addAll(list2);
        return arrayList;
    }
}
