package com.quatador.o2.android.vrmsdk

import android.content.Context as AndroidContext
import android.os.Handler
import android.os.Looper
import com.dratemex.mobile.ad.client.analytics.processors.tracking.workers.TrackingWorkManager
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store
import com.valsatec.mobile.redux.applyMiddleware
import com.valsatec.mobile.redux.createStore
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.redux.middleware.HandlerDispatcher
import com.valsatec.mobile.redux.middleware.Logger
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.middleware.actioncreator.GroupCursorLogic
import com.valsatec.mobile.vrm.redux.middleware.actioncreator.ItemProcessingLogic
import com.valsatec.mobile.vrm.redux.middleware.actioncreator.TimeoutsTracker
import com.valsatec.mobile.vrm.redux.middleware.actioncreator.VrmResponseParseLogic
import com.valsatec.mobile.vrm.redux.middleware.reporter.AdPixels
import com.valsatec.mobile.vrm.redux.middleware.reporter.ContentPixels
import com.valsatec.mobile.vrm.redux.reducers.reduce
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.Services

/**
 * The video ads SDK for one video: each preroll session builds a redux store over the video's VRM
 * answer (vrmContext.vrmResponseJson). Its logics parse the answer, walk the slots' groups, fetch and
 * parse each item's VAST and keep the timeouts; its reporters send the tracking pixels and the VAST's
 * beacons through the ad tracking worker, and tell the session's callback of the slots and of each ad
 * found. The player reports content playback through contentVideoTracker and ad playback through the
 * VRMAd it was handed.
 */
class VRMSDK @JvmOverloads constructor(
    context: AndroidContext,
    private val vrmContext: Context,
    private val services: Services = Services(Handler(Looper.getMainLooper()))
) {
    private val trackingWorkManager = TrackingWorkManager(context.applicationContext)
    private val beaconListeners = mutableListOf<BeaconListener>()
    private var session: Session? = null

    /** Hands a pixel url to the ad tracking worker; urls that are not absolute (no pixel host set) are dropped. */
    private val send: (String) -> Unit = { url ->
        if (url.startsWith("http://") || url.startsWith("https://")) {
            trackingWorkManager.tryFiringTrackingPixels(url, System.getProperty("http.agent").orEmpty())
        }
    }

    /**
     * Registers a listener of the SDK's BATS beacons (impl/BatsBeacons, left out of this build as another
     * version of the reporters, is what sends them), so it hears none here.
     */
    fun addBeaconListener(listener: BeaconListener) {
        beaconListeners += listener
    }

    /** Starts a preroll session: the callback hears of its slots, each ad found and the session's end. */
    fun createPrerollSession(callback: AdsSessionCallback): Cancellable = Session(callback).also { session = it }

    val contentVideoTracker: ContentVideoTracker = object : ContentVideoTracker {
        private fun dispatch(action: Action) {
            session?.store?.invoke(action)
        }

        override fun notifyResumed() = dispatch(Actions.ContentResume)

        override fun notifyPaused() = dispatch(Actions.ContentPause)

        override fun notifyFinished() = dispatch(Actions.ContentFinish)

        override fun notifyDurationReceived(duration: Long) = dispatch(Actions.ContentDuration(duration))

        override fun notifyError(reason: ContentVideoTracker.Reason) = dispatch(Actions.ContentError(Error.valueOf(reason.name)))

        override fun notifyViewportSize(width: Int, height: Int) = dispatch(Actions.ContentViewportSize(width, height))
    }

    private inner class Session(private val callback: AdsSessionCallback) : Cancellable, Reporters.Reporter<State> {
        private var ended = false

        val store: Store<State> = createStore(
            { state: State, action: Action -> reduce(state, action) },
            State(vrmContext),
            applyMiddleware(
                // Every action, also those the item fetches dispatch from their threads, is reduced on the handler.
                HandlerDispatcher(services.handler),
                Logger(vrmContext.isDebugEnabled),
                ActionCreators(
                    VrmResponseParseLogic(services.parseVrmResponse),
                    GroupCursorLogic(),
                    TimeoutsTracker(services.handler, services.timeService),
                    ItemProcessingLogic(services.httpService, services.timeService, services.asyncService, services.parseVrmItem)
                ),
                Reporters(
                    AdPixels(send, services.cacheBuster, services.timeService),
                    ContentPixels(send, services.cacheBuster, services.timeService),
                    this
                )
            )
        )

        init {
            store(Action.Init)
        }

        override fun reactOn(action: Action, state: State) {
            if (ended) return
            when (action) {
                is Actions.Vrm2ResponseAvailable -> if (action.vrmResponse is VrmResponse.Success) {
                    callback.onSessionStart(state.slotsIds.size, "")
                }
                is Actions.SlotResultObtained -> (action.result as? Result.Ad)?.let { result ->
                    (state.itemById[result.itemId] as? Item.Finished)?.let { item ->
                        callback.onNewAd(VRMAd(store, action.slotId, item.content))
                    }
                }
                is Actions.GroupCursorChanged -> if (action.cursor is GroupCursor.Finished) {
                    ended = true
                    callback.onSessionEnd()
                }
                else -> {}
            }
        }

        override fun cancel() {
            ended = true
            store(Actions.Cancel)
        }
    }
}
