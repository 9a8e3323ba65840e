/*
 * Orders elements of one kind chosen at construction, dispatching on kind inside each compare
 * call. Three kinds forward to library comparison helpers. Priority tasks are compared by their
 * TaskPriority, and VAST buttons by position. An element of another kind fails with a cast or
 * argument exception rather than getting a fallback order.
 */
package media.comparators

import com.google.android.exoplayer2.metadata.mp4.SlowMotionData
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.verizon.ads.Logger
import com.verizon.ads.vastcontroller.VASTParser
import com.verizon.ads.vastcontroller.VASTVideoView

import io.embrace.android.embracesdk.internal.worker.PriorityRunnableFuture
import io.embrace.android.embracesdk.internal.worker.TaskPriority

import java.util.Comparator

/**
 * kind picks which element kind this instance compares. Values 0 to 3 select the named
 * cases and any other value selects VAST buttons, so one instance must see only that kind.
 */
class PriorityComparators(
    val kind: Int
) : Comparator<Any?> {

    override fun compare(task1: Any?, task2: Any?): Int {
        when (kind) {
            0 -> {
                val runnable1 = task1 as Runnable
                val runnable2 = task2 as Runnable
                // A plain Runnable that is not a PriorityRunnableFuture is rejected here; a null
                // task has already failed the non-null cast above.
                val priority1 = (runnable1 as? PriorityRunnableFuture<*>)
                    ?: throw IllegalArgumentException("Runnables must be PriorityRunnableFuture")
                val priority2 = (runnable2 as? PriorityRunnableFuture<*>)
                    ?: throw IllegalArgumentException("Runnables must be PriorityRunnableFuture")

                // The message names both priority classes, so a mixed pair can be diagnosed
                // whichever side failed.
                val aPriority = priority1.priorityInfo as? TaskPriority
                    ?: throw IllegalArgumentException(
                        "PriorityInfo must be of type TaskPriority, got ${priority1.priorityInfo?.let { it::class }} and ${priority2.priorityInfo?.let { it::class }}"
                    )
                val bPriority = priority2.priorityInfo as? TaskPriority
                    ?: throw IllegalArgumentException(
                        "PriorityInfo must be of type TaskPriority, got ${priority1.priorityInfo?.let { it::class }} and ${priority2.priorityInfo?.let { it::class }}"
                    )

                // Ordering is whatever TaskPriority.compareTo defines; no tie-break is added.
                return aPriority.compareTo(bPriority)
            }

            1 -> {
                // Cases 1 to 3 cast to nullable types, so null elements reach the delegated helper
                // unchanged.
                val aSegment = task1 as SlowMotionData.Segment?
                val bSegment = task2 as SlowMotionData.Segment?
                return SlowMotionData.Segment.c(aSegment, bSegment)
            }

            2 -> {
                val num1 = task1 as Int?
                val num2 = task2 as Int?
                return DefaultTrackSelector.b(num1, num2)
            }

            3 -> {
                val cacheSpan1 = task1 as CacheSpan?
                val cacheSpan2 = task2 as CacheSpan?
                return LeastRecentlyUsedCacheEvictor.a(cacheSpan1, cacheSpan2)
            }

            else -> {

                val position1 = (task1 as VASTParser.Button)
                val position2 = (task2 as VASTParser.Button)
                val logger: Logger = VASTVideoView.R_2
                // Sorts ascending by position: positions 3 and 1 give 2, so the first button sorts
                // after the second.
                return position1.position - position2.position
            }
        }
    }
}
