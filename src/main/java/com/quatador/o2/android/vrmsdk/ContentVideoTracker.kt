package com.quatador.o2.android.vrmsdk

/** Where the player reports the content video's playback to the current ads session. */
interface ContentVideoTracker {
    enum class Reason {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }

    fun notifyResumed()

    fun notifyPaused()

    fun notifyFinished()

    fun notifyDurationReceived(duration: Long)

    fun notifyError(reason: Reason)

    fun notifyViewportSize(width: Int, height: Int)
}
