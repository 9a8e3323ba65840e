/*
 * Handles a completion callback in one of two ways, chosen by kind. For kind 0, p0 is the
 * completion cause. A CancellationException cancels the token source; any other value copies the
 * finished Deferred's result or failure into the TaskCompletionSource. Every other kind forwards
 * the list, the IntRef, the binder and p0 to a static mapping function.
 */
package dorrinor

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.TaskCompletionSource
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabItemBinder
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabViewModel
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred

// kind selects which callback this function dispatches to
class TaskCompletionFunction(val source: Any, val kind: Int, val ref: Any, val completion: Any) : Function1<Any?, Any?> {
    override operator fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                if (p0 is CancellationException) {
                    (source as CancellationTokenSource).cancel()
                } else {
                    // Both getCompletionExceptionOrNull and getCompleted throw
                    // IllegalStateException if this Deferred has not completed yet.
                    val deferred = ref as Deferred<*>
                    val completionExceptionOrNull = deferred.getCompletionExceptionOrNull()
                    val taskCompletionSource = completion as TaskCompletionSource<Any?>
                    if (completionExceptionOrNull == null) {
                        taskCompletionSource.setResult(deferred.getCompleted())
                    } else {
                        // setException accepts only an Exception, so a Throwable that is not one,
                        // such as an Error, is wrapped in RuntimeExecutionException.
                        val exception = completionExceptionOrNull as? Exception
                        taskCompletionSource.setException(exception ?: RuntimeExecutionException(completionExceptionOrNull))
                    }
                }
                return Unit
            }
            else -> return FollowTabViewModel.`mapAdStreamItem`(source as List<Any?>, ref as Ref.IntRef, completion as FollowTabItemBinder, p0 as Int);
        }
    }
}
