/*
 * A JCA CipherSpi that processes a whole input in one call through an IESEngineGCM. It uses an EC
 * private key together with a parser that reads an EC public key from the input. The caller must
 * call the engineInit overload that takes an AlgorithmParameterSpec before the three-argument
 * engineDoFinal. Otherwise the lateinit key and engineSpec throw
 * UninitializedPropertyAccessException. Apart from those two methods, the overrides return 0 or
 * null, or do nothing.
 */
package com.quatador.mobile.platform.phoenix.core

import androidx.annotation.VisibleForTesting

import java.security.AlgorithmParameters
import java.security.InvalidKeyException
import java.security.Key
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec

import javax.crypto.BadPaddingException
import javax.crypto.CipherSpi

import org.bouncycastle.crypto.InvalidCipherTextException
import org.bouncycastle.crypto.params.AsymmetricKeyParameter
import org.bouncycastle.crypto.params.ECKeyParameters
import org.bouncycastle.crypto.params.IESWithCipherParameters
import org.bouncycastle.crypto.parsers.ECIESPublicKeyParser
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil
import org.bouncycastle.jce.spec.IESParameterSpec

class IESCipherGCM(private val engine: IESEngineGCM): CipherSpi() {
    @VisibleForTesting
    lateinit var key: AsymmetricKeyParameter
    /**
     * This is true only once engineInit has set both the key and the spec.
     */
    @VisibleForTesting
    val isEngineInitialized: Boolean
    get() = this::key.isInitialized && this::engineSpec.isInitialized

    @VisibleForTesting
    lateinit var engineSpec: IESParameterSpec

    override fun engineGetBlockSize(): Int {
        return 0
    }

    override fun engineGetKeySize(key: Key): Int {
        return 0
    }

    override fun engineGetOutputSize(inputLen: Int): Int {
        return 0
    }

    override fun engineGetIV(): ByteArray? {
        return null
    }

    override fun engineGetParameters(): AlgorithmParameters? {
        return null
    }

    override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters, random: SecureRandom) {
    }

    override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int {
        return 0
    }

    override fun engineDoFinal(input: ByteArray, inputOffset: Int, inputLength: Int, output: ByteArray, outputOffset: Int): Int {
        return 0
    }

    @Throws(BadPaddingException::class)
    override fun engineDoFinal(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray {
        // MAC and cipher key sizes are passed as the spec holds them, which in Bouncy Castle's
        // IESParameterSpec means bits.
        val params = IESWithCipherParameters(engineSpec.derivationV,
                engineSpec.encodingV,
                engineSpec.macKeySize,
                engineSpec.cipherKeySize)

        // The cast holds because engineInit stores the result of ECUtil for a private key. The
        // domain parameters let the parser decode the EC point in the input.
        val p = (key as ECKeyParameters).parameters

        try {
            // The engine is re-initialized on every call, so each doFinal starts fresh with the
            // same key and spec.
            engine.init(key, params, ECIESPublicKeyParser(p))
            return engine.processBlock(input, inputOffset, inputLen)
        } catch (e: InvalidCipherTextException) {
            // An InvalidCipherTextException, such as a failed integrity check, becomes the
            // BadPaddingException that Cipher.doFinal callers expect.
            throw BadPaddingException(e.message)
        }
    }

    override fun engineSetMode(mode: String) {
    }

    override fun engineSetPadding(padding: String) {
    }

    override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? {
        return null
    }

    override fun engineInit(opmode: Int, key: Key, random: SecureRandom) {
    }

    @Throws(InvalidKeyException::class)
    override fun engineInit(opmode: Int, key: Key, engineSpec: AlgorithmParameterSpec, random: SecureRandom) {
        // opmode and random are ignored, so every mode takes the same path. A key that is not a
        // PrivateKey, or a spec that is not an IESParameterSpec, fails the cast with a
        // ClassCastException.
        this.key = ECUtil.generatePrivateKeyParameter(key as PrivateKey)
        this.engineSpec = engineSpec as IESParameterSpec
    }
}
