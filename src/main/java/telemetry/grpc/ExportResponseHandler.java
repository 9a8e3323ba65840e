/*
 * Completes an export's CompletableResultCode from a gRPC response. It records itemCount through
 * exporter.f as succeeded or failed. Status 0 (OK) succeeds. Status 12 (UNIMPLEMENTED) logs a
 * configuration hint once per exporter, 14 (UNAVAILABLE) logs at SEVERE, and any other status logs
 * at WARNING. Every failure completes the result with a FailedExportException built from the
 * response.
 */
package telemetry.grpc;

import io.opentelemetry.exporter.internal.FailedExportException;
import io.opentelemetry.exporter.internal.grpc.GrpcExporter;
import io.opentelemetry.exporter.internal.grpc.GrpcResponse;
import io.opentelemetry.sdk.common.CompletableResultCode;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExportResponseHandler implements Consumer {
    public final GrpcExporter exporter;
    public final CompletableResultCode result;
    public final int itemCount;

    public ExportResponseHandler(GrpcExporter exporter, CompletableResultCode result, int itemCount) {
        this.exporter = exporter;
        this.result = result;
        this.itemCount = itemCount;
    }

    public void accept(Object object) {
        GrpcResponse response = (GrpcResponse) object;
        // This logger is used only for the UNIMPLEMENTED hint. The other failure branches log
        // through exporter.a.
        Logger logger = GrpcExporter.g;
        // Throws NullPointerException early if the exporter is null.
        exporter.getClass();
        int grpcStatusValue = response.grpcStatusValue();
        switch (grpcStatusValue) {
            case 0:
                exporter.f.addSuccess(itemCount);
                result.succeed();
                break;
            case 12:
                exporter.f.addFailed(itemCount);
                String type = exporter.d;
                // UNIMPLEMENTED is reported only once
                if (exporter.b.compareAndSet(false, true)) {
                    // Only the caller that flips exporter.b from false to true gets here. Later
                    // UNIMPLEMENTED responses still fail the result but log nothing.
                    String description = response.grpcStatusDescription();
                    String exporterOption;
                    // Maps the exporter type to the variable that turns that kind of export off.
                    // Any other type throws IllegalStateException out of accept.
                    switch (type) {
                        case "metric":
                            exporterOption = "OTEL_METRICS_EXPORTER";
                            break;
                        case "log":
                            exporterOption = "OTEL_LOGS_EXPORTER";
                            break;
                        case "span":
                            exporterOption = "OTEL_TRACES_EXPORTER";
                            break;
                        default:
                            throw new IllegalStateException("Unrecognized type, this is a programming bug in the OpenTelemetry SDK");
                    }
                    logger.log(Level.SEVERE, "Failed to export " + type + "s. Server responded with UNIMPLEMENTED. This usually means that your collector is not configured with an otlp receiver in the \"pipelines\" section of the configuration. If export is not desired and you are using OpenTelemetry autoconfiguration or the javaagent, disable export by setting " + exporterOption + "=none. Full error message: " + description);
                }

                result.failExceptionally(FailedExportException.grpcFailedWithResponse(response));
                break;
            case 14:
                exporter.f.addFailed(itemCount);
                exporter.a.log(Level.SEVERE, "Failed to export " + exporter.d + "s. Server is UNAVAILABLE. Make sure your collector is running and reachable from this network. Full error message:" + response.grpcStatusDescription());
                result.failExceptionally(FailedExportException.grpcFailedWithResponse(response));
                break;
            // Statuses other than 0, 12 and 14 log at WARNING and include the numeric code, for
            // example 4 for DEADLINE_EXCEEDED.
            default:
                exporter.f.addFailed(itemCount);
                exporter.a.log(Level.WARNING, "Failed to export " + exporter.d + "s. Server responded with gRPC status code " + grpcStatusValue + ". Error message: " + response.grpcStatusDescription());
                result.failExceptionally(FailedExportException.grpcFailedWithResponse(response));
        }

    }
}
