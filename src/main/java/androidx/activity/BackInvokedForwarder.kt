package androidx.activity

import android.window.OnBackInvokedCallback

/** Forwards back-invoked events to [a]. */
public class BackInvokedForwarder(@JvmField public val a: () -> Unit) : OnBackInvokedCallback {
    /**
     * Runs a once for every back invocation the platform delivers.
     */
    override fun onBackInvoked() {
        OnBackPressedDispatcher.Api33Impl
        a()
    }
}
