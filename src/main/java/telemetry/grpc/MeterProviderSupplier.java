/*
 * Returns the global OpenTelemetry meter provider, looked up again on each get call.
 */
package telemetry.grpc;

import io.opentelemetry.api.GlobalOpenTelemetry;

import java.util.function.Supplier;

public final class MeterProviderSupplier implements Supplier {
    public Object get() {
        return GlobalOpenTelemetry.getMeterProvider();
    }
}
