/*
 * Starts shutdown of the object held in the processor's field a. It passes that shutdown's
 * outcome, together with earlierResult, to a ShutdownCompletionRunnable that completes result once
 * the shutdown finishes.
 */
package otel.span.export;

import io.opentelemetry.sdk.common.CompletableResultCode;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;

public final class ShutdownRunnable
implements Runnable {
    public final CompletableResultCode earlierResult;
    public final CompletableResultCode result;
    public final SimpleSpanProcessor processor;

    public ShutdownRunnable(SimpleSpanProcessor simpleSpanProcessor, CompletableResultCode completableResultCode, CompletableResultCode completableResultCode2) {
        this.processor = simpleSpanProcessor;
        this.earlierResult = completableResultCode;
        this.result = completableResultCode2;
    }

    @Override
    public final void run() {
        CompletableResultCode completableResultCode = this.processor.a.shutdown();
        // Registering through whenComplete, instead of reading the result at once, lets result
        // wait for a shutdown that finishes asynchronously.
        completableResultCode.whenComplete(new ShutdownCompletionRunnable(this.earlierResult, completableResultCode, this.result));
    }
}
