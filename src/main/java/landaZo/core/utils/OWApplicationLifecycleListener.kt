/*
 * Forwards process-wide foreground and background changes to RealtimeDataService, so polling
 * restarts when the app resumes and stops when it is stopped.
 */
package landaZo.core.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject

internal class OWApplicationLifecycleListener @Inject constructor(private val realtimeDataService: RealtimeDataService,) : LifecycleObserver {

    init {
        // Registering in init means that constructing the class is enough to start receiving
        // process lifecycle events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onApplicationResume() {
        realtimeDataService.handleOnApplicationResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onApplicationStop() {
        realtimeDataService.handleOnApplicationStop()
    }
}
