/*
 * Adapts a Handler to the Executor interface: each task is posted to the handler's queue and runs
 * on that handler's thread.
 */
package font.threading;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(@NonNull Handler handler) {
        this.handler = Preconditions.checkNotNull(handler);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        runnable = Preconditions.checkNotNull(runnable);
        // post returns false when the looper is quitting, and the task is then rejected with an
        // exception instead of being dropped without notice.
        if (!this.handler.post(runnable)) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}
