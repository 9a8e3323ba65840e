package com.quatador.mobile.privacy

import androidx.annotation.VisibleForTesting
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The singleton class to handle Privacy Thread Pool management
 */

class PrivacyThreadPoolUtil private constructor() {
    private val executor: ScheduledExecutorService
    companion object {
        @Volatile private var instance: PrivacyThreadPoolUtil? = null

        /**
         * To be used as the single point of entry for initializing and getting the singleton instance of this class.
         * @return the singleton instance of this class
         */
        @JvmStatic
        @VisibleForTesting
        fun getInstance(): PrivacyThreadPoolUtil {
            // Double-checked locking. Together with @Volatile, it makes every caller get the same
            // instance.
            return instance ?: synchronized(this) {
                instance ?: PrivacyThreadPoolUtil().also { instance = it }
            }
        }
        @JvmStatic
        fun execute(runnable: Runnable) {
            try {
                // Rejections, such as those after shutDown, are logged, not thrown. The runnable
                // then never runs.
                getInstance().executor.execute(runnable)
            } catch (ex: Exception) {
                PrivacyUtils.logExceptionInDebug(ex)
            }
        }
        @JvmStatic
        @VisibleForTesting
        fun shutDown(){
            // The instance is not cleared, so every later execute call is rejected.
            getInstance().executor.shutdown()
        }
        @VisibleForTesting
        @JvmField
        var instanceCount: Int = 0
    }

    init {
        // Core size is processors + 1. For example, 8 cores give 9 threads.
        executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1, PrivacyThreadFactory())
    }

}
