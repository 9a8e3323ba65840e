package com.yahoo.mobile.client.android.abu.common.utils

import android.view.View
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Posts work to the main thread within the [viewScope] of a view, so nothing runs once the view
 * is detached.
 */
object ScopeHelper {
    fun View.postInScope(block: () -> Unit) {
        viewScope.launch { block() }
    }

    fun View.postDelayInScope(block: () -> Unit, delayMillis: Long) {
        viewScope.launch {
            delay(delayMillis)
            block()
        }
    }
}
