package com.yahoo.mobile.client.android.abu.common.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine launches for Java callers.
 */
object CoroutineUtils {
    /**
     * Runs [block] in [context], then hands its result to [onResult] in [resultContext].
     */
    @JvmStatic
    fun <T> launch(
        scope: CoroutineScope,
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T,
        resultContext: CoroutineContext,
        onResult: (T) -> Unit,
    ): Job = scope.launch(resultContext) { onResult(withContext(context, block)) }
}
