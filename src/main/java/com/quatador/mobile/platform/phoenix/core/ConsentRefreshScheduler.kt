/*
 * Keeps a periodic consent refresh job in WorkManager in step with a remote flag and interval.
 * With the flag on, it reads the existing work for the unique name and the interval saved in
 * preferences. It enqueues a job that needs a network connection when no work exists, the first
 * entry was cancelled, or the interval changed. It then saves the new interval and logs success.
 * With the flag off, it cancels any existing work under that name.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture
import com.yahoo.android.yconfig.ConfigManager
import java.util.concurrent.TimeUnit

class ConsentRefreshScheduler(
    val manager: PrivacyConsentRefreshJobManager,
    val context: Context,
    val uniqueWorkName: String,
    val existingWorkInfos: ListenableFuture<List<WorkInfo>>
) : Runnable {
    override fun run() {
        val configManager = ConfigManager.getInstance(context)
        if (configManager.appConfig.getLatestBoolean("oath_privacy_consent_background_refresh_enable")) {
            // get() blocks until the query finishes and throws from run() if it failed; only the
            // first entry's state is checked later.
            val workInfos = existingWorkInfos.get()
            // Defaults to 0 when nothing was saved, which differs from the 6 hour default, so a
            // first run reschedules.
            val previousInterval = PreferencesUtils.getLongPreference(
                context,
                "consent_refresh_periodic_job_previous_interval_in_hours", 0L
            )
            // Falls back to 6 hours when the remote config is null and when the key is absent.
            val configuredInterval =
                PhoenixRemoteConfigManager.getInstance(context).remoteConfig?.optLong(
                    "privacy_consent_refresh_periodic_request_in_hours",
                    6L
                ) ?: 6L

            // No need to schedule job if the earlier version of the job was already scheduled with the same interval
            if (workInfos.isNullOrEmpty() || WorkInfo.State.CANCELLED == workInfos[0].state || previousInterval != configuredInterval) {
                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                // The interval is read from the remote config again when building the request
                val requestInterval =
                    PhoenixRemoteConfigManager.getInstance(context).remoteConfig?.optLong(
                        "privacy_consent_refresh_periodic_request_in_hours",
                        6L
                    ) ?: 6L
                val request = PeriodicWorkRequest.Builder(
                    PrivacyConsentRefreshWorker::class.java, requestInterval,
                    TimeUnit.HOURS
                )
                        .setConstraints(constraints)
                        .addTag(uniqueWorkName)
                        .build()
                // REPLACE cancels any existing work under this name before the new request is
                // enqueued, so the new interval takes effect at once.
                WorkManager.getInstance(context)
                        .enqueueUniquePeriodicWork(uniqueWorkName,
                                                   ExistingPeriodicWorkPolicy.REPLACE, request)
                // Example: saved 6, configured 12 means the job is re-enqueued at 12 hours and 12
                // is saved; saved 6, configured 6, but the work was cancelled, means it is
                // re-enqueued without writing the preference.
                if (previousInterval != configuredInterval) {
                    PreferencesUtils.putLongPreference(
                        context, "consent_refresh_periodic_job_previous_interval_in_hours", configuredInterval)
                }
                AnalyticsLogger.logEvent("phnx_consent_refresh_job_scheduled_success", null)
            }
        } else {
            val workInfos = existingWorkInfos.get()
            // A null or empty list leaves WorkManager untouched.
            if (workInfos != null && !workInfos.isEmpty()) {
                WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
            }
        }
    }
}
