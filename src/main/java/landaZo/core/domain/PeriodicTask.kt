/*
 * Runs a job on a one-thread scheduled executor: the first run comes after initialDelay, and later
 * runs happen only when onResult or onError calls the reschedule function it receives. A
 * reschedule waits at least defaultDelay. The future field is shared under the instance lock, and
 * cancel() clears it so the chain stops.
 */
package landaZo.core.domain

import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class PeriodicTask<Result>(
    private val initialDelay: Long,
    private val defaultDelay: Long,
    private val timeUnit: TimeUnit
) {

    private val executor = ScheduledThreadPoolExecutor(1)
    /**
     * Non-null while a chain is active; nextSchedule reads it to decide whether to schedule
     * another run.
     */
    private var future: Future<*>? = null

    @Synchronized
    fun cancel() {
        future?.cancel(true)
        future = null
    }

    @Synchronized
    fun start(
        getResult: () -> Result,
        onResult: (Result, (Long) -> Future<*>?) -> Unit,
        onError: (Throwable, (Long) -> Future<*>?) -> Unit
    ) {
        if (future == null || (future?.isCancelled == false && future?.isDone == false)) {
            future?.cancel(true)
        }
        val runnable = object : Runnable {
            // Returns null after cancel() has cleared future. Example: nextDelay 2 with
            // defaultDelay 5 waits 5 units.
            private fun nextSchedule(nextDelay: Long): Future<*>? {
                return try {
                    synchronized(this@PeriodicTask) {
                        if (future == null) return null
                        future = executor.schedule(this,
                            maxOf(defaultDelay, nextDelay),
                            timeUnit)
                        future
                    }
                } catch (e: Exception) {
                    null
                }
            }

            override fun run() {
                try {
                    // Failures from either getResult or onResult go to onError, so a failed run
                    // can still reschedule.
                    onResult.invoke(getResult.invoke(), ::nextSchedule)
                } catch (e: Throwable) {
                    onError.invoke(e, ::nextSchedule)
                }
            }
        }
        future = executor.schedule(runnable, initialDelay, timeUnit)
    }
}
