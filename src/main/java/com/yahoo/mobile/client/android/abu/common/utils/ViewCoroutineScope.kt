package com.yahoo.mobile.client.android.abu.common.utils

import android.view.View
import com.yahoo.mobile.client.android.abu.common.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Get the [CoroutineScope] that is bound to this [View]'s attach state, cached as a view tag.
 * If there is no cached [CoroutineScope], a new one is created.
 * When [View.isAttachedToWindow] is true, the new scope is registered as an attach state listener and cached.
 * Otherwise, it is cancelled right away.
 *
 * @return [CoroutineScope]
 */
val View.viewScope: CoroutineScope
    get() {
        val viewScope = getTag(R.id.view_coroutine_scope) as? CoroutineScope

        // On a detached view the new scope comes back already cancelled and is not cached, so each
        // such call creates another one.
        return viewScope ?: ViewCoroutineScope().also {
            if (isAttachedToWindow) {
                addOnAttachStateChangeListener(it)
                setTag(R.id.view_coroutine_scope, it)
            } else {
                it.cancel()
            }
        }
    }

/**
 * MainScope gives a SupervisorJob on Dispatchers.Main.
 */
private class ViewCoroutineScope:
    View.OnAttachStateChangeListener,
    CoroutineScope by MainScope()
{
    /**
     * Attaching does nothing; the scope runs from creation until the first detach.
     */
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        cancel()
    }
}
