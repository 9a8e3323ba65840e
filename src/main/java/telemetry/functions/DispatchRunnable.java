/*
 * Runnable that performs one of two deferred calls chosen by kind, holding up to three arguments:
 * kind 0 sends an HTTP request through OkHttp, and any other kind forwards a load event through
 * EventDispatcher.a.
 */
package telemetry.functions;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import io.opentelemetry.exporter.sender.okhttp.internal.OkHttpHttpSender;
import io.opentelemetry.exporter.sender.okhttp.internal.OkHttpHttpSender$a;

import java.util.function.Consumer;

import okhttp3.Request;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchRunnable(int kind, Object target, Object arg1, Object arg2, Object arg3) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The request is built only when run executes and is enqueued asynchronously, so run
            // returns before any response; the two consumers go to OkHttpHttpSender$a, which
            // serves as the call's callback.
            case 0:
                ((OkHttpHttpSender) target).a.newCall(((Request.Builder) arg1).build())
                        .enqueue(new OkHttpHttpSender$a((Consumer) arg2, (Consumer) arg3));
                return;
            default:
                MediaSourceEventListener.EventDispatcher.a((MediaSourceEventListener.EventDispatcher) target,
                        (MediaSourceEventListener) arg1, (LoadEventInfo) arg2, (MediaLoadData) arg3);
                return;
        }
    }
}
