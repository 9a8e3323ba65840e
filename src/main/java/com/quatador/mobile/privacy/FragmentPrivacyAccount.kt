package com.quatador.mobile.privacy

import android.text.TextUtils

/**
 * Account built from the arguments of the privacy settings fragment. An empty GUID is reported as null.
 */
internal class FragmentPrivacyAccount(private val guidValue: String?,
                              private val authorizationHeaders: Map<String, String>?,
                              private val brand: String?) : IPrivacyAccount {
    override fun getAuthorizationHeaders(): Map<String, String>? = authorizationHeaders

    override fun getBrand(): String? = brand

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes null. A whitespace-only
     * GUID is kept.
     */
    override fun getGUID(): String? =
        if (TextUtils.isEmpty(guidValue)) {
            null
        } else guidValue
}
