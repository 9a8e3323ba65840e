package com.quatador.mobile.privacy

import android.os.ConditionVariable
import org.json.JSONObject

/**
 * A task for directly querying consent record.
 *
 * @property trapsManager The instance of [PrivacyTrapsManager].
 * @property account A [IPrivacyAccount] instance.
 * @property params Additional parameters to control result.
 * @property callback A [PrivacyTrapsManager.ConsentCheckCallback] instance.
 * @property conditionVariable The [ConditionVariable] instance for managing locks.
 */
class ConsentCheckTask(
    val trapsManager: PrivacyTrapsManager,
    val account: IPrivacyAccount?,
    val params: Map<String, String>?,
    val callback: PrivacyTrapsManager.ConsentCheckCallback,
    val conditionVariable: ConditionVariable
) : Runnable {
    /**
     * The callback is notified before conditionVariable is opened on either path, so a thread
     * waiting on it finds the result already delivered.
     */
    override fun run() {
        try {
            val responseJson: JSONObject =
                trapsManager.executeRestAPI(
                    trapsManager.getGuceServiceUrl(PrivacyTrapsManager.CONSENT_CHECK_PATH),
                    account,
                    params
                )
            val response =
                PrivacyTrapsManager.Response.from(responseJson)
            callback.success(trapsManager.context, response)
            // The token refresh runs only after a successful check.
            try {
                trapsManager.refreshDPoPAccessTokenIfNeeded(account)
            } catch (e: Exception) {
                // The check result has already been delivered; a refresh error does not change it.
            }
            conditionVariable.open()
        } catch (e: Exception) {
            callback.failure(trapsManager.context, e)
            conditionVariable.open()
        }
    }
}
