package com.quatador.mobile.ads.yahooaxidmanager.utils

object SyncUtils {
    /**
     * Runs block while holding lock's monitor and returns its result.
     */
    inline fun <T> synchronizedWrapper(lock: Any, block: () -> T): T = synchronized(lock) { block() }
}
