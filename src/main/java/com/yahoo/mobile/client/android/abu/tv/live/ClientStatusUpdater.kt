/*
 * Keeps one updater per uuid in a shared registry: getInstance returns the existing one or creates
 * it, and stop removes it. start makes a main-thread coroutine scope and posts the poll runnable.
 * Each run launches one fetch, reports the status only when it changes, and reposts itself on the
 * main handler unless the stream has finished or the scope has been replaced. stop cancels the
 * scope and pending posts and forgets the last status.
 */
package com.yahoo.mobile.client.android.abu.tv.live

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepository
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepositoryImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Follows one live stream by reading its video metadata every [POLL_INTERVAL_MS]: the listener
 * hears [STATUS_LIVE] while the live event runs and [STATUS_FINISHED] once it has stopped, after
 * which polling ends. One updater per stream id.
 */
class ClientStatusUpdater private constructor(
    private val uuid: String,
    private val repository: NcpVideoRepository = NcpVideoRepositoryImpl()
) : ConnectionStatusUpdater() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var scope: CoroutineScope? = null
    private var pollJob: Job? = null
    /**
     * Null until the first successful fetch, so the first status always reaches the listener.
     */
    private var lastStatus: Int? = null

    private val poll = object : Runnable {
        override fun run() {
            val next = this
            val scope = scope ?: return
            pollJob = scope.launch {
                // A failed fetch yields null: nothing is reported and polling continues.
                // Cancellation is rethrown so that stop ends the coroutine.
                val status = try {
                    repository.fetchVideoMeta(listOf(uuid)) { it.toStatus() }.firstOrNull()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                if (status != null && status != lastStatus) {
                    lastStatus = status
                    listener?.onStatusUpdate(status)
                }
                // The identity check keeps a fetch from an old scope from rescheduling. For
                // example, a fetch finishing after stop sees scope as null and posts nothing.
                if (status != STATUS_FINISHED && this@ClientStatusUpdater.scope === scope) {
                    mainHandler.postDelayed(next, POLL_INTERVAL_MS)
                }
            }
        }
    }

    override fun start() {
        // A second start while running does nothing, so onConnectionCreated fires once per
        // start-stop cycle.
        if (scope != null) return
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main).also {
            listener?.onConnectionCreated(Bundle().apply { putString(KEY_UUID, uuid) })
        }
        mainHandler.post(poll)
    }

    override fun stop() {
        mainHandler.removeCallbacks(poll)
        scope?.cancel()
        scope = null
        pollJob = null
        lastStatus = null
        // Removes this uuid from the registry, so a later getInstance builds a new updater.
        synchronized(instances) { instances.remove(uuid) }
    }

    companion object {
        /**
         * The delay is posted only after a fetch completes, so fetches never overlap and start 30
         * seconds plus fetch time apart.
         */
        private const val POLL_INTERVAL_MS = 30_000L
        const val KEY_UUID = "uuid"

        private val instances = HashMap<String, ClientStatusUpdater>()

        @JvmStatic
        fun getInstance(context: Context, uuid: String): ClientStatusUpdater = synchronized(instances) {
            instances.getOrPut(uuid) { ClientStatusUpdater(uuid) }
        }

        /** A live event with a stop time has finished; any other video counts as live. */
        private fun NCPVideo.toStatus(): Int =
            if (liveVideo?.eventStop?.isNotEmpty() == true || liveVideo?.status == "ended") STATUS_FINISHED else STATUS_LIVE
    }
}
