/*
 * Runs callable on the current thread, then posts its result to handler inside a CallbackDelivery,
 * so listener receives it on the handler's thread.
 */
package font.threading;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.provider.f_2$b;
import androidx.core.provider.f_2$c;

final public class AsyncResultRunnable<T> implements Runnable {
    @NonNull
    public f_2$b callable = null;
    @NonNull
    public f_2$c listener = null;
    @NonNull
    public Handler handler = null;

    @Override
    public final void run() {
        // Stays null when call throws, so the listener then receives null.
        Object ret = null;
        try {
            ret = callable.call();
        } catch (Exception exception) {
            // do nothing
        }
        final CallbackDelivery runnable = new CallbackDelivery(listener, ret);
        handler.post(runnable);
    }
}
