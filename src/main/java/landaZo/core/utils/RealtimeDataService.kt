/*
 * Polls realtime data for one post at a time through a PeriodicTask and republishes each result on
 * the data stream. Before each emission it also notifies the registered conversation view models.
 * The current post, the last server time, the refresh interval and a failure counter are shared
 * between start, stop and every poll. Each poll feeds these values into the next request and then
 * updates them. Subscriber removal and the app lifecycle hooks decide when polling stops and
 * restarts.
 */
package landaZo.core.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.PeriodicTask
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.usecase.RealtimeUseCase
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.utils.rx.Wrapper
import landaZo.core.utils.rx.unwrap

@Singleton
class RealtimeDataService @Inject constructor(
    private val realtimeUseCase: RealtimeUseCase,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {

    private val dataSubject = BehaviorSubject.create<Wrapper<RealtimeData>>()
    /**
     * Subscribers receive the unwrapped stream. hide() keeps callers from casting it back to the
     * subject and pushing values into it.
     */
    private val dataObservable = dataSubject.unwrap().hide()

    val data : Observable<RealtimeData> = dataObservable

    /**
     * This starts at 10, matching the TimeUnit.SECONDS passed at construction, and is then
     * replaced by server-derived values. It is not reset in stop, so a restart reuses the last
     * interval.
     */
    private var refreshInterval: Long = 10L
    private val failureCount = AtomicInteger(0)
    private var realtimeTimestamp: Long = Date(System.currentTimeMillis()).time

    private var periodicTask: PeriodicTask<RealtimeData>? = null
    private var currentPostId = ""
    private var realTimeAvailability: RealTimeAvailability? = null
    private val subscribers = ArrayList<BaseConversationViewModel>()

    fun start(postId: String, initialDelay: Long, realTimeAvailabilityFlags: RealTimeAvailability?) {
        // Calling start again for the post already being polled does nothing. A different post, or
        // a stopped service, discards the old task and begins afresh.
        if (periodicTask != null && currentPostId == postId) {
            return
        }
        stop()
        currentPostId = postId
        realTimeAvailability = realTimeAvailabilityFlags
        periodicTask = PeriodicTask<RealtimeData>(initialDelay, refreshInterval, TimeUnit.SECONDS).also {
            it.start(
                getResult = {
                    getRealtimeData()
                },
                onResult = { response, updateTask ->
                    subscribers.forEach {
                        it.updateRealtimeDataFromRealtimeService()
                    }
                    dataSubject.onNext(Wrapper(response))
                    realtimeTimestamp = response.serverTime
                    refreshInterval = response.nextFetchTime - response.serverTime
                    updateTask(refreshInterval)
                },
                onError = { _, updateTask ->
                    failureCount.incrementAndGet()
                    updateTask(refreshInterval)
                    subscribers.forEach {
                        it.updateTypingViewStateDataFromRealtimeService()
                    }
                }
            )
        }
    }

    fun stop() {
        periodicTask?.cancel()
        periodicTask = null
        failureCount.set(0)
        // Pushing a Wrapper holding null replaces the last data that the BehaviorSubject would
        // replay to new subscribers.
        dataSubject.onNext(Wrapper(null))
    }

    fun addSubscriber(viewModel: BaseConversationViewModel) {
        if (subscribers.contains(viewModel)) {
            return
        }
        subscribers.add(viewModel)
    }

    fun removeSubscriber(viewModel: BaseConversationViewModel) {
        if (subscribers.indexOf(viewModel) == -1) {
            return
        }
        subscribers.remove(viewModel)
        // Removing the last view model halts polling. currentPostId is kept, but the resume hook
        // will not restart while the list is empty.
        if (subscribers.size == 0) {
            stop()
        }
    }

    fun handleOnApplicationResume() {
        if (currentPostId != "" && subscribers.size > 0) {
            // An initial delay of 0 makes the first fetch immediate after the app returns to the
            // foreground.
            start(currentPostId, 0L, realTimeAvailability)
        }
    }

    fun handleOnApplicationStop() {
        stop()
    }

    private fun getRealtimeData(): RealtimeData {
        // From the third accumulated error on, each poll throws without sending a request, so
        // every later poll lands in onError until stop resets the count.
        return if (failureCount.get() >= 3) {
            throw RuntimeException("After failed 3 attempts we should stop to send requests.")
        } else {
            // runBlocking holds the polling thread until the suspending use case returns. The
            // request carries the post, its stored conversation id and the last server time, or
            // the construction time before the first success.
            runBlocking {
                realtimeUseCase.execute(
                    RealtimeUseCase.InParams(
                        currentPostId,
                        sharedPreferencesProvider.getConversationId(currentPostId),
                        realtimeTimestamp,
                        realTimeAvailability
                    )
                ).realtimeData
            }
        }
    }
}
