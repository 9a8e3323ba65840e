/*
 * Carries one result to a callback: run passes the stored result, possibly null, to
 * callback.accept on whichever thread runs it.
 */
package font.threading;

import androidx.core.provider.f_2$c;

public final class CallbackDelivery implements Runnable {
    public final f_2$c callback;
    public final Object result;

    public CallbackDelivery(f_2$c callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.accept(this.result);
    }
}
