/*
 * Runs a coroutine whose outcome is pushed into a CompletableFuture: a normal result completes the
 * future, and a cancellation or failure completes it exceptionally with the cause.
 */
package coroutines.future.bridge

import java.util.concurrent.CompletableFuture
import java.util.function.BiFunction
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal class CoroutineFutureBridge<T>(
    context: CoroutineContext,
    private val future: CompletableFuture<T>
) : AbstractCoroutine<T>(context, true, true), BiFunction<T?, Throwable?, Unit> {

    override fun onCompleted(value: T) {
        future.complete(value)
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        future.completeExceptionally(cause)
    }

    /**
     * Both arguments are ignored; any call cancels this coroutine if it is still active.
     */
    override fun apply(t: T?, u: Throwable?) {
        cancel()
    }
}
