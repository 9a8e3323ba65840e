// Stand-in for KryptoKnight (com.yahoo.mobile.platform.kryptoknight), the key store library, not served by any registry.
package com.yahoo.mobile.platform.kryptoknight

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.ConcurrentHashMap

/** EC P-256 key pairs kept by alias for the life of the process. */
object KeyPairProvider {
    private val keyPairs = ConcurrentHashMap<String, KeyPair>()

    @JvmStatic
    fun isKeyPairAvailableWithKeyAlias(alias: String): Boolean = keyPairs.containsKey(alias)

    @JvmStatic
    fun generateKeyPairWithKeyAlias(alias: String): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        return generator.generateKeyPair().also { keyPairs[alias] = it }
    }

    @JvmStatic
    internal fun getKeyPair(alias: String): KeyPair = keyPairs[alias] ?: generateKeyPairWithKeyAlias(alias)
}
