/*
 * Turns predictive back callbacks into a BackEventCollector. A started gesture builds one from
 * scope and action, progress events are offered to its channel, and a press or cancel finishes it.
 * Both lateinit fields must be assigned before any collector is built, or reading them throws.
 */
package androidx.activity.compose

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

public class BackEventFlowCallback: OnBackPressedCallback {

    public lateinit var scope: CoroutineScope
    public lateinit var action: suspend (Flow<BackEventCompat>) -> Unit
    public var job: BackEventCollector? = null

    // This constructor always throws.
    public constructor() : super(false) {
        throw NullPointerException()
    }

    public constructor(enabled: Boolean) : super(enabled)

    override fun handleOnBackPressed() {
        // A collector left by a finished or cancelled gesture is cancelled and dropped, so a plain
        // press gets a fresh one built with false where handleOnBackStarted passes true.
        job?.apply {
            if (!gestureActive) {
                cancel()
                job = null
            }
        }

        if (job == null) {
            job = BackEventCollector(scope, false, action, this)
        }

        job?.channel?.close()
        job?.gestureActive = false
    }

    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        super.handleOnBackStarted(backEvent)
        job?.cancel()
        if (isEnabled) job = BackEventCollector(scope, true, action, this)
    }

    override fun handleOnBackProgressed(backEvent: BackEventCompat) {
        super.handleOnBackProgressed(backEvent)
        // trySend never suspends, so an event sent after the channel is closed is dropped.
        job?.channel?.trySend(backEvent)
    }

    override fun handleOnBackCancelled() {
        super.handleOnBackCancelled()
        job?.cancel()
        job?.gestureActive = false
    }
}
