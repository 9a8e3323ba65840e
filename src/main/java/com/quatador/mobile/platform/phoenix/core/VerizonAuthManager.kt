/*
 * Looks up a Verizon identity either asynchronously on a dedicated HandlerThread or synchronously
 * on the caller's thread. The async path starts the thread, posts the creation of a
 * VerizonAuthProvider bound to that thread's looper with this object as receiver, and quits the
 * thread when either result callback arrives. The direct path builds a provider with no receiver
 * and checks that a content provider for a known SSO authority belongs to an official package.
 * Only then does it query, returning the identity on SUCCESS. Both paths overwrite the shared
 * verizonAuthProvider field.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.motricity.verizon.ssoengine.SSOContentProviderConstants

/**
 * Verizon Auth processing class
 *
 * @param application the application used to create the Verizon Auth Provider
 */
@OpenForTesting
open class VerizonAuthManager(private val application: Application) : VerizonAuthProvider.EventReceiver {

    private var verizonAuthProvider: VerizonAuthProvider? = null
    private var handlerThread: HandlerThread? = null

    /**
     * Overridable in tests.
     */
    open fun createVerizonAuthProviderWithEventReceiverAndLooper(looper: Looper): VerizonAuthProvider {
        return VerizonAuthProvider(application, this, looper)
    }

    /**
     * Overridable in tests.
     */
    open fun createVerizonAuthProviderWithoutEventReceiver(): VerizonAuthProvider {
        return  VerizonAuthProvider(application, null, null)
    }

    /**
     * Overridable in tests.
     */
    open fun createHandlerWithLooper(looper: Looper): Handler {
        return Handler(looper)
    }

    override fun onIdentityResult(idenResult: VerizonAuthProvider.IdentityResult?) {
        // quitSafely lets messages already queued run before the looper stops. With no async query
        // started, handlerThread is null and nothing happens.
        handlerThread?.quitSafely()
    }

    override fun onErrorResult(status: VerizonAuthProvider.ResultCode?, ex: Throwable?) {
        handlerThread?.quitSafely()
    }

    fun queryVerizonIdentityAsync() {
        handlerThread = HandlerThread("InitVerizonQuery")
        handlerThread?.let { hThread ->
            hThread.start()
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first. Inside this block, this is the Looper.
            with (hThread.looper) {
                val threadHandler = createHandlerWithLooper(this)
                threadHandler.post {
                    // The provider is created on the new thread, and its results go back to this
                    // object's callbacks.
                    verizonAuthProvider = createVerizonAuthProviderWithEventReceiverAndLooper(this)
                }
            }
        }
    }

    fun queryVerizonIdentityDirect(): String? {
        verizonAuthProvider = createVerizonAuthProviderWithoutEventReceiver()
        var validatedPackageName: String? = null
        // The labeled run lets the innermost match leave every nested forEach at once. The first
        // authority whose resolved package is official wins.
        run breakout@ {
            verizonAuthProvider?.application?.let { app ->
                SSOContentProviderConstants.AUTHORITIES.forEach { authority ->
                    app.packageManager.resolveContentProvider(authority, 0)?.let { pInfo ->
                        SSOContentProviderConstants.OFFICIAL_PACKAGES.forEach { packageName ->
                            if (packageName == pInfo.packageName) {
                                validatedPackageName = pInfo.packageName
                                return@breakout
                            }
                        }
                    }
                }
            }
        }
        // When no official package was found, the method skips the query and returns null.
        validatedPackageName?.let {
            verizonAuthProvider?.let { provider -> provider.ssoPackageName = provider.defaultSsoPackageName }
            verizonAuthProvider?.queryIdentity()?.let { result ->
                if (VerizonAuthProvider.ResultCode.SUCCESS == result.resultCode) {
                    // A successful result with a null identityResult still yields null.
                    return result.identityResult?.let {
                        it.identity
                    }
                }
            }
        }
        return null
    }
}
