/*
 * Runs a block on GlobalScope and hands back a lambda that cancels it.
 */
package com.valsatec.mobile.vrm.redux.utils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AsyncService {
    fun runAsync(runnable: () -> Unit): () -> Unit {
        val task = GlobalScope.launch {
            runnable()
        }

        // Cancelling is cooperative: a block that has already started and never suspends runs on
        // to the end.
        return {
            task.cancel()
        }
    }
}
