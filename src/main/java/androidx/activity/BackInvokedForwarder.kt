package androidx.activity

import android.window.OnBackInvokedCallback

/** Forwards back-invoked events to [callback]. */
public class BackInvokedForwarder(@JvmField public val callback: () -> Unit) : OnBackInvokedCallback {
    /**
     * Runs callback once for every back invocation the platform delivers.
     */
    override fun onBackInvoked() {
        OnBackPressedDispatcher.Api33Impl
        callback()
    }
}
