package com.quatador.mobile.platform.phoenix.core

import com.google.android.gms.fido.fido2.Fido2ApiClient

/** Checks for the FIDO2 API of the Play services library on the classpath. */
object FidoCredentialProvider {

    /** True when [Fido2ApiClient] is present and declares a public method named [methodName]. */
    @JvmStatic
    fun hasNecessaryFidoLibraryApi(methodName: String): Boolean {
        return try {
            Fido2ApiClient::class.java.methods.any { it.name == methodName }
        } catch (e: LinkageError) {
            false
        }
    }
}
