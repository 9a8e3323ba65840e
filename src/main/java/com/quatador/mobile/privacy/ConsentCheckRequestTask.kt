package com.quatador.mobile.privacy

/**
 * A task for querying consent record.
 *
 * @property trapsManager The instance of [PrivacyTrapsManager].
 * @property account A [IPrivacyAccount] instance.
 * @property params Additional parameters to control result.
 * @property callback A [PrivacyTrapsManager.ConsentCheckCallback] instance.
 */
class ConsentCheckRequestTask(
    val trapsManager: PrivacyTrapsManager,
    val account: IPrivacyAccount?,
    val params: Map<String, String>?,
    val callback: PrivacyTrapsManager.ConsentCheckCallback
) : Runnable {
    /**
     * Runs the blocking consent check on whatever thread executes this task. The outcome reaches
     * the caller only through callback.
     */
    override fun run() {
        trapsManager.makeSyncConsentCheckRequest(
            account,
            params,
            callback
        )
    }
}
