package com.yahoo.mobile.client.android.abu.tv.live

import android.os.Bundle

/**
 * Reports the state of a live stream's connection to a [Listener] between [start] and [stop].
 */
abstract class ConnectionStatusUpdater {

    interface Listener {
        /** The stream's status changed; [STATUS_FINISHED] means it has ended. */
        fun onStatusUpdate(status: Int)

        /** The connection was made; [data] describes it. */
        fun onConnectionCreated(data: Bundle)
    }

    protected var listener: Listener? = null
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    abstract fun start()

    abstract fun stop()

    companion object {
        const val STATUS_LIVE = 1
        const val STATUS_FINISHED = 11
    }
}
