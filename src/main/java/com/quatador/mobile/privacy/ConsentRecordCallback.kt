package com.quatador.mobile.privacy

/** Gets the account's consent record after a fetch or refresh, or the reason it failed. */
interface ConsentRecordCallback {
    fun success(consentRecord: ConsentRecord)

    fun failure(exception: Exception)
}
