/*
 * Keeps a player's playback aligned with a target position by checking each frame that is about to
 * render against either an offset sent by a sync server or the configured distance behind the live
 * edge. An inner player listener collects content, telemetry, sync-data and frame callbacks; for
 * each usable frame it calls computeOffset and picks one correction: restore normal speed, pause,
 * seek forward, or change the playback speed for a while. Pause and speed corrections are ended by
 * SyncRunnable instances posted with a delay on a main-thread Handler. When server sync is
 * configured, a web socket publisher is opened per new media item; play-time ticks report the live
 * latency to it, and offsets come back through onTargetOffsetReceived. The listener and the
 * runnables share the flags and parameter fields, and clear must be called to unregister the
 * listener and drop pending callbacks.
 */
package com.dratemex.mobile.client.android.player.sync

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.exoplayer2.Format
import com.google.gson.Gson
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSyncDebugInfo
import com.dratemex.mobile.client.android.analytics.events.player.SyncDebugInfoEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig
import com.dratemex.mobile.client.android.player.PlaybackParameters
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.data.StreamSyncData
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.video.serverSync.ServerSyncOffsetPublisherFactory
import com.dratemex.video.serverSync.SyncServerResponse
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisher
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl

import java.util.UUID

import kotlin.math.abs

/**
 * Class for syncing 2 clients using the program date time (PDT) of the rendered frames.
 * The flow of sync is as follows:
 * First the mediaItem is loaded with the syncConfiguration and when the playback begins, the rendered frames are checked against the sync offset.
 * From this point,
 *      for serverSync flow, the offset from the server is applied together with the Android offset if set.
 *      for client sync, the offset needed is computed from the latency to the live edge and the behindLiveEdgeMs config, plus the Android offset.
 * The offset is corrected by pausing, seeking or changing the playback speed.
 *
 * @property player the current [VDMSPlayer] instance
 */

open class SyncManager(val context: Context, val player: VDMSPlayer): ServerSyncOffsetPublisherImpl.ServerSyncOffsetListener {
    /**
     * True while a speed correction is running; the frame handler starts no new speed change while
     * it is set. The runnable, resetSync, the pause and seek branches and each non-null rendered
     * sync data clear it.
     */
    var tryingToSyncUsingPlaybackSpeed  = false

    /**
     * Set from each non-null rendered StreamSyncData; being lateinit, reading it before the first
     * assignment throws.
     */
    private lateinit var currentSyncData: StreamSyncData
    /**
     * Compared with each new content item to decide whether a new server connection is needed;
     * disconnectServer nulls it, so the next content change counts as a new item.
     */
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Refreshed on content change, playback start and first frame; it selects PDT-based frame
     * positions and the live-latency arithmetic.
     */
    private var isLive = false
    private var serverSyncOffsetPublisher: ServerSyncOffsetPublisher? = null

    private val tag = "SyncManager"
    /**
     * Only onSyncMessageReceivedSwitchToClientServerSync sets this to true, and nothing in this
     * class resets it; it switches computeOffset to the server branch and syncMode to "server".
     */
    private var serverSyncActive = false
    private val playerListener = LocalVDMSPlayerListener()
    /**
     * Bound to the main looper, so pause, play and the delayed runnables all run on the main
     * thread; resetSync and clear remove pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true, so no correction runs until rendered sync data arrives; while true, each frame
     * that passes the guards calls resetSync and returns.
     */
    var stopSync = true
    private var syncConfig: SyncConfig = SyncConfig()
    /**
     * Last correction chosen, reported in the debug info.
     */
    private var syncStrategy = SyncStrategy.NONE
    /**
     * Speed last reported by the player through onPlaybackParametersChanged.
     */
    private var playbackParameters: PlaybackParameters = PlaybackParameters()
    /**
     * Speed last requested by sync; the frame handler skips frames until the player reports the
     * same value, so a new speed is not judged before it takes effect.
     */
    private var appliedPlaybackParameters: PlaybackParameters = PlaybackParameters()
    private var videoSessionId: String = ""
    private var mediaItemId: String = ""
    /**
     * Random per manager instance; identifies this viewer to the sync server.
     */
    private var viewerId: String = UUID.randomUUID().toString()
    /**
     * Written by computeOffset except in the server VOD branch; a positive value gates the latency
     * reports sent on play-time ticks.
     */
    private var liveLatencyMs: Long = 0
    /**
     * Long.MAX_VALUE means no server offset has arrived yet, and computeOffset then returns 0, so
     * no correction is made.
     */
    private var serverOffsetMs: Long = Long.MAX_VALUE
    /**
     * Added to every computed offset and subtracted from the latency reported to the server.
     */
    private var androidSyncOffsetMs: Long = 0L
    /**
     * Combined with the item's syncEnabled to decide whether a web socket is opened.
     */
    private var useServerSync = false

    /**
     * Created in init and posted with a delay equal to the planned correction time.
     */
    var playbackParameterRunnable: Runnable
    var pauseRunnable: Runnable

    init{
        //Reads the sync settings from the player config and registers the listener for the player's events
        with(PlayerConfig.DEFAULT){
            // Inside with, the bare names resolve to the config's properties, so the qualifier is
            // what targets this manager's fields.
            this@SyncManager.androidSyncOffsetMs = androidSyncOffsetMs
            this@SyncManager.useServerSync = useServerSync
        }
        // One listener object serves all four callback types; clear removes the same object.
        player.addVideoFrameMetaDataListener(playerListener)
        player.addPlaybackEventListener(playerListener)
        player.addTelemetryListener(playerListener)
        player.addPlaybackPlayTimeChangedListener(playerListener)
        // The mode strings must match the branches in SyncRunnable.run, which throws for any other
        // value.
        playbackParameterRunnable = SyncRunnable("resetPlaybackParams")
        pauseRunnable = SyncRunnable("restart")
    }

    /**
     * Sends a leave message whose result is only logged, then disconnects; with no publisher only
     * the two fields are nulled.
     */
    fun disconnectServer(){
        serverSyncOffsetPublisher?.apply{
            socketSend("""{"act":"leave"}""") { flag ->
                Log.i(tag, "socketSendresult = $flag")
            }
            disconnect()
        }
        currentMediaItem = null
        serverSyncOffsetPublisher = null
    }

    /**
     * Drops the server link, unregisters the listener registered in init and removes every pending
     * handler task, including a posted pause; the playback speed is left as it is.
     */
    fun clear(){
        disconnectServer()
        player.removeVideoFrameMetaDataListener(playerListener)
        player.removePlaybackEventListener(playerListener)
        player.removeTelemetryListener(playerListener)
        player.removePlaybackPlayTimeChangedListener(playerListener)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops any pending sync step, restores the normal playback speed and resumes playback if paused.
     */
    private fun resetSync(){
        handler.removeCallbacks(pauseRunnable)
        handler.removeCallbacks(playbackParameterRunnable)
        // The default parameters make the frame handler wait until the player confirms the normal
        // speed.
        appliedPlaybackParameters = PlaybackParameters()
        player.setPlaybackParameter(appliedPlaybackParameters)
        // The user-paused flag is cleared before resuming; if the item has a user-facing error the
        // method returns without playing and before syncStrategy and the speed flag are reset.
        if(player.engineState.inPausedState()){
            val mediaItem = player.currentMediaItem
            if(mediaItem != null) {
                setUserPaused(mediaItem, false)
                if(isUserError(mediaItem)){
                    Log.d(tag, "return due to some user facing error")
                    return
                }
            }
            player.play()
        }
        syncStrategy = SyncStrategy.NONE
        tryingToSyncUsingPlaybackSpeed = false
    }

    /**
     * Keeps the per-playback values used for offset computation and debug reports; the -1
     * sentinels block frame handling until playback start and, for live, a PDT are known.
     */
    private inner class LocalVDMSPlayerListener : VDMSPlayerListener.Base() {
        var offsetMs: Long = 0
        var playbackStartPositionMs: Long = -1L
        var playbackStartTimeMs: Long = -1L
        var programDateTimeMs:Long = -1L
        /**
         * Last frame position used for sync: PDT plus frame time for live, the frame time alone
         * otherwise.
         */
        var syncPositionMs: Long = 0L
        /**
         * Set by the seek correction and cleared on the next first-frame render; frames in between
         * are ignored.
         */
        var seeking: Boolean = false
        /**
         * Holds presentationTimeUs divided by 1000, so the value is in milliseconds; it is
         * reported as framePositionSec.
         */
        var frameTimeSec: Long = -1L

        /**
         * Exact float comparison of the speed the player last reported against 1.0f.
         */
        fun isPlaybackSpeedNormal() = playbackParameters.playbackSpeed.equals(1.0f)

        /**
         * A server connection is opened only when the item differs from the tracked one and its
         * config enables sync with useServerSync set; the old connection is dropped first. An item
         * without syncConfig keeps the previous config, and a null item clears currentMediaItem.
         */
        override fun onContentChanged(index: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            super.onContentChanged(index, mediaItem, breakItem)
            mediaItem?.apply {
                if(currentMediaItem ==null || !mediaItem.isSameAs(currentMediaItem!!)){
                    mediaItem.syncConfig?.apply {
                        if(this.syncEnabled && useServerSync){
                            disconnectServer()
                            Log.d(tag, "${mediaItem.mediaItemIdentifier.id} opening new connection")
                            serverSyncOffsetPublisher = ServerSyncOffsetPublisherFactory.create(
                                syncSessionId = mediaItem.syncConfig.syncSessionId,
                                viewerId = viewerId,
                                serverSyncOffsetListener = this@SyncManager,
                                okHttpClient = PlayerConfig.DEFAULT.okHttpClient,
                                w3ServerUrl = PlayerConfig.DEFAULT.w3ServerUrl
                            )
                            serverSyncOffsetPublisher?.connectWebSocket(
                                mediaItemId = mediaItem.mediaItemIdentifier.id
                            )
                        }
                    }
                }
            }
            currentMediaItem = mediaItem
            currentMediaItem?.syncConfig?.let{
                syncConfig = it
            }
            isLive = player.isLive
        }

        /**
         * Captures the media item id and video session id for the debug reports; a null event
         * changes neither.
         */
        override fun onEvent(telemetryEvent: TelemetryEvent?) {
            super.onEvent(telemetryEvent)
            if(telemetryEvent is TelemetryEventWithMediaItem){
                val mediaItem = telemetryEvent.mediaItem
                mediaItem?.mediaItemIdentifier?.apply {
                    mediaItemId = id
                }
            }
            telemetryEvent?.videoSession?.apply {
                this@SyncManager.videoSessionId = videoSessionId
            }
        }

        /**
         * On each play-time tick with positive latency, reports latency minus the Android offset;
         * e.g. latency 3000 and offset 500 send co 2500.
         */
        @SuppressLint("LongLogTag")
        override fun onPlayTimeChanged(playTimeMs: Long, playHeadTimeMs: Long) {
            //reports the current offset to the web socket
            if(liveLatencyMs > 0){
                val offSetUsedInClock = liveLatencyMs - androidSyncOffsetMs
                serverSyncOffsetPublisher?.socketSend("""{"act":"update","state":"pb","co":${offSetUsedInClock}}""") { flag ->
                    Log.i(tag, "socketSend result = $flag")
                }
                sendSyncDebugInfo()
            }
        }

        /**
         * Start position and time, taken from currentTimeMs, release the -1 guards in the frame
         * handler.
         */
        @SuppressLint("LongLogTag")
        override fun onPlaybackBegun() {
            super.onPlaybackBegun()
            playbackStartPositionMs = player.currentPositionMs
            playbackStartTimeMs = currentTimeMs
            isLive = player.isLive
            Log.d(tag, "onPlaybackBegan $playbackStartPositionMs")
            sendSyncDebugInfo()
        }

        /**
         * Stored for comparison with appliedPlaybackParameters in the frame handler.
         */
        @SuppressLint("LongLogTag")
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
            Log.d(tag, "playbackparameters changed to ${playbackParameters.playbackSpeed}  ${this.toString()}")
            this@SyncManager.playbackParameters = playbackParameters
        }

        /**
         * Clearing seeking here lets frames be evaluated again after a seek correction.
         */
        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            seeking = false
            isLive = player.isLive
            Log.d(tag, "rendered First Frame ")
        }

        /**
         * Non-null data only triggers a debug report; null stops sync, logs a "none" event and
         * restores normal playback. The bare apply after the elvis runs on the listener itself.
         */
        @SuppressLint("LongLogTag")
        override fun onStreamSyncDataLoaded(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(streamSyncData)
            streamSyncData?.apply{
                Log.d(tag, "onStreamSyncDataLoaded content")
                sendSyncDebugInfo()
            }?: apply {
                Log.d(tag, "onStreamSyncDataLoaded null : Stopping sync")
                stopSync = true
                player.logEvent(VideoSyncEvent(syncMode = syncMode, syncStrategy = "none"))
                resetSync()
            }
        }

        /**
         * Non-null data re-enables sync and supplies the PDT that live frame positions are based
         * on; null stops sync the same way as a null load.
         */
        @SuppressLint("LongLogTag")
        override fun onStreamSyncDataRendered(streamSyncData: StreamSyncData?) {
            super.onStreamSyncDataRendered(streamSyncData)
            streamSyncData?.apply {
                stopSync = false
                tryingToSyncUsingPlaybackSpeed = false
                Log.d(tag, "StreamSyncData PDT ${streamSyncData.programDataTimeMs} extra ${streamSyncData.extraMs} segment ${streamSyncData.segmentTsMs}")
                currentSyncData = streamSyncData
                programDateTimeMs = streamSyncData.programDataTimeMs
                sendSyncDebugInfo()
            } ?: apply{
                Log.d(tag, "onStreamSyncDataRendered null : Stopping sync")
                stopSync = true
                player.logEvent(VideoSyncEvent(syncMode = syncMode, syncStrategy = "none"))
                resetSync()
            }
        }

        @SuppressLint("LongLogTag")
        override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeUs: Long, format: Format?) {
            //update mediaitem if updated with the sync configuration
            currentMediaItem?.apply{
                syncConfig?.let{
                    if(!it.equals(this@SyncManager.syncConfig)){
                        this@SyncManager.syncConfig = it
                    }
                }
            }
            // A frame is skipped before playback start, at time zero, during a seek, with sync
            // disabled, or for live before a PDT is known.
            if(playbackStartPositionMs == -1L
                || playbackStartTimeMs == -1L
                || presentationTimeUs == 0L
                || seeking
                || syncConfig.syncEnabled.not()
                || (isLive && programDateTimeMs == -1L)){ return }
            if(stopSync){
                resetSync()
                return
            }
            // E.g. PDT 100000 and presentation time 2500000 µs give elapsed 2500 and a live
            // position of 102500.
            val elapsedMs = presentationTimeUs / 1000
            frameTimeSec = elapsedMs
            val newPositionMs = if (isLive) (programDateTimeMs + elapsedMs) else elapsedMs
            syncPositionMs = newPositionMs
            offsetMs = computeOffset(newPositionMs)
            //skip until the player reports the playback parameters that sync applied
            if(!appliedPlaybackParameters.equals(playbackParameters)){ return }
            // Positive offsets mean playback is ahead of the target and is slowed or paused;
            // negative means behind and is sped up or seeked forward.
            if (offsetMs != 0L) {
                //reset playbackspeed
                if (abs(offsetMs) < syncConfig.syncAccuracyMs)
                {
                    // Inside the accuracy band a running speed change is undone early.
                    if(!isPlaybackSpeedNormal()){
                        Log.w(tag, "resetting playbackspeed $offsetMs")
                        player.logEvent(VideoSyncEvent(syncMode = syncMode, syncStrategy = "none"))
                        resetSync()
                    }
                    syncStrategy = SyncStrategy.NONE
                }else if (syncConfig.pauseOnAhead && offsetMs > syncConfig.pauseToPullbackThresholdMs) {
                    // The pause lasts exactly the offset: e.g. offset 1500 over a 1000 threshold
                    // pauses, and pauseRunnable resumes 1500 ms later.
                    val pauseOffset = offsetMs
                    Log.w(tag, "playback to pause for $pauseOffset")
                    tryingToSyncUsingPlaybackSpeed = false
                    syncStrategy = SyncStrategy.PAUSE
                    handler.post {
                        player.pause()
                    }
                    handler.removeCallbacks(pauseRunnable)
                    handler.postDelayed(pauseRunnable, pauseOffset)
                    player.logEvent(
                        VideoSyncEvent(syncMode = syncMode,
                            syncStrategy = "pause",
                            offset = abs(pauseOffset),
                            playbackSpeed = 1.0f,
                            bufferStartTimeMs = elapsedSince(syncPositionMs),
                            backAllowance = syncConfig.behindLiveEdgeMs,
                            bufferLengthMs = player.bufferedDurationMs,
                            epochTime = currentTimeMs,
                            currentTime = System.currentTimeMillis()
                        )
                    )
                } else if (syncConfig.seekToCatchUp && offsetMs < -syncConfig.seekThresholdMs && player.bufferedDurationMs > abs(offsetMs)){
                    // Seeks only when the lag exceeds seekThresholdMs and the buffer covers the
                    // jump; e.g. offset -4000, threshold 3000, buffer 6000 seeks 4000 ms forward.
                    // seeking stays set until the next first frame.
                    seeking = true
                    tryingToSyncUsingPlaybackSpeed = false
                    if(!isPlaybackSpeedNormal()){
                        resetSync()
                    }
                    syncStrategy = SyncStrategy.SEEK
                    player.logEvent(
                        VideoSyncEvent(syncMode = syncMode,
                            syncStrategy ="seek",
                            offset = abs(offsetMs),
                            playbackSpeed = 1.0f,
                            bufferStartTimeMs = elapsedSince(syncPositionMs),
                            backAllowance = syncConfig.behindLiveEdgeMs,
                            bufferLengthMs = player.bufferedDurationMs,
                            epochTime = currentTimeMs,
                            currentTime = System.currentTimeMillis()
                        )
                    )
                    player.seek(player.currentPositionMs + abs(offsetMs))
                } else {
                    if(!tryingToSyncUsingPlaybackSpeed){
                        val playbackRate: Float
                        val speedDelta: Float
                        val rawOffset = offsetMs
                        if (rawOffset > 0){
                            playbackRate = syncConfig.slowDownRate
                            speedDelta = 1.0f - syncConfig.slowDownRate
                        }else{
                            playbackRate = syncConfig.fastForwardRate
                            speedDelta =  syncConfig.fastForwardRate - 1.0f
                        }
                        Log.d(tag, "playback using playback speed $playbackRate offset ${rawOffset}")
                        syncStrategy = SyncStrategy.PLAYBACKRATE
                        tryingToSyncUsingPlaybackSpeed = true
                        // Duration is how long the changed speed must run to absorb the offset:
                        // offset 600 at slowDownRate 0.8 gives 600 / 0.2 = 3000 ms; offset -500 at
                        // fastForwardRate 1.25 gives 2000 ms.
                        val playbackspeedDuration =  (abs(rawOffset) / speedDelta).toLong()
                        player.logEvent(
                            VideoSyncEvent(
                                syncMode = syncMode,
                                syncStrategy ="pr",
                                offset = abs(playbackspeedDuration),
                                playbackSpeed = playbackRate,
                                bufferStartTimeMs = elapsedSince(syncPositionMs),
                                backAllowance = syncConfig.behindLiveEdgeMs,
                                bufferLengthMs = player.bufferedDurationMs,
                                epochTime = currentTimeMs,
                                currentTime = System.currentTimeMillis()
                            )
                        )
                        // Set before the player reports the change, so later frames return early
                        // at the equality check until the new speed is confirmed.
                        appliedPlaybackParameters = PlaybackParameters(playbackRate)
                        player.setPlaybackParameter(appliedPlaybackParameters)
                        handler.removeCallbacks(playbackParameterRunnable)
                        handler.postDelayed(playbackParameterRunnable, playbackspeedDuration)
                    }
                }
            }
        }

        /**
         * Sent only when the current config enables sync; holdBackPercent is always 0.2.
         */
        private fun sendSyncDebugInfo(){
            if(syncConfig.syncEnabled){
                player?.apply {
                    player?.logEvent(
                        SyncDebugInfoEvent(currentMediaItem = player?.currentMediaItem,
                            currentBreakItem = player?.currentBreakItem,
                            playerSyncDebugInfo = PlayerSyncDebugInfo(
                                playbackStartPositionMs = playbackStartPositionMs,
                                playbackStartTimeMs = playbackStartTimeMs,
                                programDataTimeMs = programDateTimeMs,
                                framePositionSec = frameTimeSec,
                                syncPositionMs = syncPositionMs,
                                offsetMs = offsetMs,
                                holdBackPercent = 0.2f,
                                syncStrategy = syncStrategy.toString(),
                                videoSessionId = videoSessionId,
                                mediaItemId = mediaItemId,
                                liveLatencyMs = liveLatencyMs
                            )
                        )
                    )
                }
            }
        }

        /**
         * Applied to syncPositionMs, so for live it is the gap between the clock and the frame's
         * PDT position.
         */
        private fun elapsedSince(time: Long): Long{
            return currentTimeMs - time
        }
    }

    /**
     * Runnable that ends a sync step: resumes playback after a sync pause or resets the playback speed.
     */
    inner class SyncRunnable(val mode: String): Runnable {
        /**
         * restart: resumes playback after a sync pause
         * resetPlaybackParams: resets the playback speed to normal speed of 1.0
         */
        override fun run() {
            // restart ends a sync pause by clearing the user-paused flag and playing;
            // resetPlaybackParams returns to default speed and resets applied parameters so frames
            // wait for confirmation.
            when(mode){
                "restart" ->{
                    player.logEvent(VideoSyncEvent(syncMode = syncMode, syncStrategy = "none"))
                    player.currentMediaItem?.apply {
                        setUserPaused(this, false)
                    }
                    player.play()
                    tryingToSyncUsingPlaybackSpeed = false
                }
                "resetPlaybackParams" ->{
                    appliedPlaybackParameters = PlaybackParameters()
                    player.logEvent(VideoSyncEvent(syncMode = syncMode, syncStrategy = "none"))
                    player.setPlaybackParameter(appliedPlaybackParameters)
                    Log.d(tag, "Runnable resetting back to 1.0")
                    tryingToSyncUsingPlaybackSpeed = false
                }
                else -> throw  NullPointerException()
            }
        }
    }

    /**
     * Updates the user paused state of [mediaItem].
     */
    fun setUserPaused(mediaItem: MediaItem<*, *, *, *, *, *>, isPaused: Boolean) {
        MediaItemInteractionUtil.setUserPaused(mediaItem, isPaused)
    }

    /**
     * TRUE if [mediaItem] has a user facing error.
     */
    fun isUserError(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        return MediaItemInteractionUtil.isUserError(mediaItem)
    }

    /**
     * Computes offset of sync
     *
     * if serverSync:
     *      for VOD applies the server offset to the frame position;
     *      for live computes the latency of the frame from live, saves it and applies it to the server offset together with the android offset
     * else:
     *      computes the latency from live, saves it and compares it to behindLiveEdgeMs set in config, adding the android offset
     */
    open fun computeOffset(framePDTMs: Long): Long{
        // Server live example: offset 5000, latency 4200, Android offset 300 give 1100. Client
        // example: behindLiveEdgeMs 3000, latency 2500, Android offset 0 give 500, so playback is
        // ahead and gets slowed or paused.
        when{
            serverSyncActive ->{
                // Until a server offset arrives, nothing is corrected.
                if(serverOffsetMs == Long.MAX_VALUE){
                    return 0
                }
                return if(!isLive){
                    (serverOffsetMs + framePDTMs)
                }else{
                    liveLatencyMs =  currentTimeMs - framePDTMs
                    (serverOffsetMs - liveLatencyMs) + androidSyncOffsetMs
                }
            }
            else ->{
                liveLatencyMs = currentTimeMs - framePDTMs
                return syncConfig.behindLiveEdgeMs - liveLatencyMs + androidSyncOffsetMs
            }
        }
    }

    /**
     * Uses the configured NTP clock when present, otherwise system time; both start times and
     * latencies are measured with it.
     */
    val currentTimeMs: Long
        get() = PlayerConfig.DEFAULT.ntpClock
            ?.getCurrentTimeMs() ?: System.currentTimeMillis()

    /**
     * Parses the server JSON with Gson and takes its offset; on a parse failure the error is
     * logged and the previous offset is kept.
     */
    override fun onTargetOffsetReceived(serverCommand: String) {
        try {
            serverOffsetMs = Gson().fromJson(serverCommand, SyncServerResponse::class.java).offset
            Log.d(tag, "serverSuggestedOffsetInSeconds = $serverOffsetMs")
        } catch (e: Exception) {
            Log.d("Remote onResponse", e.message ?: "server returned no error")
        }
    }
    /**
     * Attached to every sync event to tell server and client modes apart.
     */
    val syncMode: String
        get() {
            return if(serverSyncActive){
                "server"
            }else{
                "client"
            }
        }

    /**
     * From now on computeOffset uses the server offset and returns 0 until one is received.
     */
    override fun onSyncMessageReceivedSwitchToClientServerSync() {
        Log.d(tag, "onSyncMessageReceivedSwitchToClientServerSync")
        serverSyncActive = true
    }

}
