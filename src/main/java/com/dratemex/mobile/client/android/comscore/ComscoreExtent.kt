/*
 * Relays a video player's telemetry events to ComScore streaming analytics through a behavior
 * graph. A listener on the player feeds each event into telemetryEventMoment. A first behavior
 * turns that event into ComScore content metadata and a PlaybackState, published on
 * playbackStateMoment. A second behavior reacts to that state by calling notifyPlay, notifyPause
 * or notifyEnd. When metadata cannot be built, or the state becomes FINISHED, the extent removes
 * its player listener and takes itself out of the graph.
 */
package com.dratemex.mobile.client.android.comscore

import android.util.Log
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.comscore.data.ComscoreDataType
import com.dratemex.mobile.client.android.comscore.extensions.createComscoreInputData
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment
import com.valsatec.behaviorgraph.exception.BehaviorGraphException
import com.valsatec.mobile.client.android.behaveg.Globals

/**
 *  Comscore Extent
 *
 *  This class closely observes player events and executes ComScore method calls based on updates
 *  to the given player
 */
@InternalApi
class ComscoreExtent(vdmsPlayer: VDMSPlayer, val graph: Graph, private var comscoreStreamingAnalytics: StreamingAnalytics, private val snoopyEmitter: SnoopyEmitter) : Extent<ComscoreExtent>(graph) {
    /**
     * Same as the primary constructor, but attaches the extent to the shared graph held in
     * Globals.
     */
    constructor(vdmsPlayer: VDMSPlayer, comscoreStreamingAnalytics: StreamingAnalytics, snoopyEmitter: SnoopyEmitter): this(vdmsPlayer, Globals.graph, comscoreStreamingAnalytics, snoopyEmitter)

    companion object {
        // Log tag for the warning written when a BehaviorGraphException is caught.
        const val tag = "ComscoreExtent"
    }

    @InternalApi
    enum class PlaybackState {
        // The default when no player method called yet
        NOT_STARTED,
        // Paused by client by host-app and nothing new has started since
        PAUSED,
        // User pressed to resume at some point and it hasn't paused again
        PLAYING,
        // Triggered by an ad start or live in-stream break item start event
        AD_START,
        // Triggered by an ad complete or live in-stream break item end event
        AD_COMPLETE,
        // Triggered by a video start or live content change event
        VIDEO_START,
        /**
         * Triggered by a video completed event.
         */
        VIDEO_COMPLETE,
        // Player released or video error
        FINISHED
    }

    private val player = vdmsPlayer

    /**
     * Bridges player callbacks into the graph by wrapping each event in its own action, since a
     * moment may only be updated inside an action.
     */
    private val telemetryListener = object: TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            graph.action("updatingTelemetryResource") {
                telemetryEventMoment.update(event)
            }
        }
    }

    /**
     * Holds the most recent telemetry event; it is justUpdated only during the graph pass of the
     * action that set it.
     */
    val telemetryEventMoment: Moment<TelemetryEvent> = Moment(this)
    /**
     * Holds the state derived from the last event; it is read only by the second behavior, which
     * turns it into ComScore calls.
     */
    val playbackStateMoment: Moment<PlaybackState> = Moment(this)

    init {
        // Registered before the behaviors exist; the same listener instance is removed again on
        // every teardown path below.
        player.addTelemetryListener(telemetryListener)

        // Turns events into states. It declares playbackStateMoment as a supplied resource, which
        // lets it update that moment in the same graph pass.
        makeBehavior(
            listOf(telemetryEventMoment),
            listOf(playbackStateMoment)) {

            if (telemetryEventMoment.justUpdated) {
                val telemetryEvent = telemetryEventMoment.value

                try {
                    // A `when` used as a statement, so event types not listed here change nothing.
                    when (telemetryEvent) {
                        is VideoStartedEvent -> {
                            // Metadata is set in a side effect, which runs after the behaviors
                            // finish. The state update alone makes the second behavior call
                            // notifyPlay.
                            telemetryEvent.createComscoreInputData()?.let { inputs ->
                                sideEffect("videoContentMetadata") {
                                    setComscoreMetadata(ComscoreDataType.VIDEO_CONTENT, inputs)
                                }
                                playbackStateMoment.update(PlaybackState.VIDEO_START)
                            } ?: run {
                                // No Comscore input data could be built, so the extent is torn down
                                player.removeTelemetryListener(telemetryListener)
                                this@ComscoreExtent.removeFromGraph()
                            }
                        }
                        is AdStartEvent -> {
                            // Client-side ad start: tagged as CSAI_AD metadata, and it moves to
                            // AD_START just as a video start moves to VIDEO_START.
                            telemetryEvent.createComscoreInputData()?.let { inputs ->
                                sideEffect("csaiAdMetadata") {
                                    setComscoreMetadata(ComscoreDataType.CSAI_AD, inputs)
                                }
                                playbackStateMoment.update(PlaybackState.AD_START)
                            } ?: run {
                                // No Comscore input data could be built, so the extent is torn down
                                player.removeTelemetryListener(telemetryListener)
                                this@ComscoreExtent.removeFromGraph()
                            }
                        }
                        is LiveInStreamBreakItemStartedEvent -> {
                            // Server-side ad break item: tagged as SSAI_AD, but it shares the
                            // AD_START state with client-side ads.
                            telemetryEvent.createComscoreInputData()?.let { inputs ->
                                sideEffect("ssaiAdMetadata") {
                                    setComscoreMetadata(ComscoreDataType.SSAI_AD, inputs)
                                }
                                playbackStateMoment.update(PlaybackState.AD_START)
                            } ?: run {
                                // No Comscore input data could be built, so the extent is torn down
                                player.removeTelemetryListener(telemetryListener)
                                this@ComscoreExtent.removeFromGraph()
                            }
                        }
                        is ContentChangedEvent -> {
                            // A content change only counts for live streams outside an ad; VOD
                            // changes and changes during ads are ignored.
                            if (telemetryEvent.isLive && !telemetryEvent.isPlayingAd) {
                                telemetryEvent.createComscoreInputData()?.let { inputs ->
                                    sideEffect("contentMetadata") {
                                        setComscoreMetadata(ComscoreDataType.LIVE_CONTENT, inputs)
                                    }
                                    playbackStateMoment.update(PlaybackState.VIDEO_START)
                                } ?: run {
                                    // No Comscore input data could be built, so the extent is torn down
                                    player.removeTelemetryListener(telemetryListener)
                                    this@ComscoreExtent.removeFromGraph()
                                }
                            }
                        }
                        is PlayingEvent -> {
                            // A PlayingEvent reports PLAYING only after a pause was requested.
                            // Example: start gives VIDEO_START and notifyPlay, a pause gives
                            // notifyPause, and the next PlayingEvent gives notifyPlay. A
                            // PlayingEvent with no earlier pause sends nothing.
                            if (pauseRequested) {
                                playbackStateMoment.update(PlaybackState.PLAYING)
                                pauseRequested = false
                            }
                        }
                        is VideoCompletedEvent -> {
                            playbackStateMoment.update(PlaybackState.VIDEO_COMPLETE)
                        }
                        is AdCompleteTelemetryEvent, is LiveInStreamBreakItemEndedEvent -> {
                            playbackStateMoment.update(PlaybackState.AD_COMPLETE)
                        }
                        is PauseRequestedEvent -> {
                            // The flag is set before the state is published, so that the next
                            // PlayingEvent is read as a resume.
                            pauseRequested = true
                            playbackStateMoment.update(PlaybackState.PAUSED)
                        }
                        is PlayerReleasedEvent, is VideoErrorEvent -> {
                            playbackStateMoment.update(PlaybackState.FINISHED)
                        }
                    }
                } catch (e: BehaviorGraphException) {
                    sideEffect("behaviorGraphException") {
                        snoopyEmitter.logSnoopyWarning(e)
                        Log.w(tag, "BehaviorGraphException: $e")
                    }
                }
            }
        }

        makeBehavior(
            listOf(playbackStateMoment),
            null) {

            // Maps states to ComScore calls. It supplies nothing, so it affects nothing outside
            // these side effects.
            if (playbackStateMoment.justUpdated) {
                val state = playbackStateMoment.value

                when (state) {
                    // Ad starts, content starts and resumes all map to notifyPlay, so ComScore
                    // sees each of them as playback beginning.
                    PlaybackState.AD_START,
                    PlaybackState.VIDEO_START,
                    PlaybackState.PLAYING -> {
                        sideEffect("analyticsContentStartToComscore") {
                            comscoreStreamingAnalytics.notifyPlay()
                        }
                    }
                    // Only reached through PauseRequestedEvent.
                    PlaybackState.PAUSED -> {
                        sideEffect("analyticsContentPauseToComscore") {
                            comscoreStreamingAnalytics.notifyPause()
                        }
                    }
                    // An ad ending closes the ad segment with notifyEnd but keeps the extent
                    // attached, so the content can start again afterwards.
                    PlaybackState.AD_COMPLETE -> {
                        sideEffect("analyticsContentEndToComscore") {
                            comscoreStreamingAnalytics.notifyEnd()
                        }
                    }
                    // Ends the content segment, but the extent stays in the graph so that later
                    // events are still tracked.
                    PlaybackState.VIDEO_COMPLETE -> {
                        sideEffect("analyticsContentEndToComscore") {
                            comscoreStreamingAnalytics.notifyEnd()
                        }
                    }
                    // The terminal state. After notifyEnd is scheduled, the extent detaches from
                    // the player and from the graph, so no further events reach it.
                    PlaybackState.FINISHED -> {
                        sideEffect("analyticsEndToComscore") {
                            comscoreStreamingAnalytics.notifyEnd()
                        }
                        // Detach from the player and the graph
                        player.removeTelemetryListener(telemetryListener)
                        this@ComscoreExtent.removeFromGraph()
                    }
                    else -> {}
                }
            }
        }

        // Adding must run inside an action; until it does, the behaviors above are not active.
        graph.action("addingComscoreExtent") {
            addToGraph()
        }
    }

    /**
     * True between a PauseRequestedEvent and the next PlayingEvent; read and written only by the
     * first behavior.
     */
    var pauseRequested = false

    /**
     * Builds the data for the given type from the inputs. The data's content type becomes the
     * ComScore media type, and its transformed fields become the custom labels, replacing the
     * metadata sent before.
     */
    private fun setComscoreMetadata(type: ComscoreDataType, inputs: ComscoreDataInputs) {
        val data = inputs.buildFor(type)
        comscoreStreamingAnalytics.setMetadata(
            ContentMetadata.Builder()
                .mediaType(data.contentType)
                .customLabels(data.transformForComscore())
                .build()
        )
    }
}
