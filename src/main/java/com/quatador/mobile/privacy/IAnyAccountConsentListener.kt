package com.quatador.mobile.privacy

/**
 * Told of every consent change, whichever account it is for.
 */
interface IAnyAccountConsentListener {
    fun onConsentChanged(record: ConsentRecord)
}
