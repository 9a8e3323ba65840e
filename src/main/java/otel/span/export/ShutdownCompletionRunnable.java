/*
 * Callback that completes result from two other results: result succeeds only when both
 * earlierResult and shutdownResult succeeded, and fails otherwise. ShutdownRunnable registers it
 * with whenComplete on the shutdown result, so shutdownResult is finished when it runs.
 */
package otel.span.export;

import io.opentelemetry.sdk.common.CompletableResultCode;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;

import java.util.logging.Logger;

public final class ShutdownCompletionRunnable
implements Runnable {
    public final CompletableResultCode earlierResult;
    public final CompletableResultCode shutdownResult;
    public final CompletableResultCode result;

    public ShutdownCompletionRunnable(CompletableResultCode completableResultCode, CompletableResultCode completableResultCode2, CompletableResultCode completableResultCode3) {
        this.earlierResult = completableResultCode;
        this.shutdownResult = completableResultCode2;
        this.result = completableResultCode3;
    }

    @Override
    public final void run() {
        Logger logger = SimpleSpanProcessor.e;
        boolean bl = this.earlierResult.isSuccess();
        CompletableResultCode completableResultCode = this.result;
        // For example, a successful earlierResult with a failed shutdown gives result.fail(). An
        // earlierResult that has not completed yet also reports isSuccess as false, so it fails
        // result too.
        if (bl && this.shutdownResult.isSuccess()) {
            completableResultCode.succeed();
        } else {
            completableResultCode.fail();
        }
    }
}
