package com.quatador.mobile.privacy

import android.text.TextUtils

/**
 * Account built from the arguments of the privacy settings fragment. An empty GUID is reported as null.
 */
internal class FragmentPrivacyAccount(private val guidValue: String?,
                              override val authorizationHeaders: Map<String, String>?,
                              override val brand: String?) : IPrivacyAccount {
    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes null. A whitespace-only
     * GUID is kept.
     */
    override val gUID: String?
        get() = if (TextUtils.isEmpty(guidValue)) {
            null
        } else guidValue
}
