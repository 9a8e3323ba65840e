package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.work.WorkManager
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton

/**
 * Keeps the periodic privacy consent refresh ([PrivacyConsentRefreshWorker]) scheduled as the
 * remote config asks (see [ConsentRefreshScheduler]).
 */
class PrivacyConsentRefreshJobManager(context: Context) {

    private val appContext: Context = context.applicationContext

    /** Schedules, reschedules or cancels the work off the main thread. */
    fun scheduleConsentRefreshIfEnabled(context: Context) {
        val workInfos = WorkManager.getInstance(appContext).getWorkInfosForUniqueWork(UNIQUE_WORK_NAME)
        ThreadPoolExecutorSingleton.getInstance().execute(
            ConsentRefreshScheduler(this, context.applicationContext, UNIQUE_WORK_NAME, workInfos)
        )
    }

    companion object {
        const val UNIQUE_WORK_NAME = "phnx_privacy_consent_refresh"
    }
}
