/*
 * Runs privacy flows for the signed-in account. These are a partner consent link opened in a
 * Chrome custom tab and a privacy settings view. Requests are built from the current AccountHelper
 * account and answered through a callback that opens the returned URI or reports failure. init
 * must run first, because every flow reads the lateinit application. The isPCEConsentLaunched flag
 * links launchPCEConsent to the lifecycle listener that reports the link as dismissed once the app
 * resumes.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.quatador.mobile.privacy.PrivacyLink
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks.ActivityLifecycleCallbacks
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object PrivacyUtils {
    private const val TAG: String = "PrivacyUtils"
    /**
     * Read before init is called, this throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    private var isPCEConsentLaunched = false

    /**
     * After a consent link is opened, the next resumed activity with this application's package
     * name clears the flag. It then tells PrivacyTrapsManager the link was dismissed, so this
     * happens once per launch.
     */
    fun init(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(
            ActivityLifecycleCallbacks(
                onActivityResumed = { _, activity ->
                    if (isPCEConsentLaunched) {
                        if (activity.packageName == application.packageName) {
                            isPCEConsentLaunched = false
                            PrivacyTrapsManager.with(activity)
                                .onDismissPrivacyLink(
                                    AccountHelper.getInstance().account
                                )
                        }
                    }
                }
            )
        )
    }

    /**
     * With a scope, a finished scope ends the callback silently and failures show a toast on the
     * main thread. With a null scope, as launchPCEConsent passes, the callback always runs and
     * failures are only logged.
     */
    private fun createCallback(scope: LifecycleCoroutineScope?, onUrlOpened: (() -> Unit)? = null) : PrivacySession.Callback =
        object : PrivacySession.Callback {
            override fun success(response: PrivacySession.Response) {
                if (scope != null && !scope.isActive) return
                try {
                    // the link is opened from the application context, so it needs a new task
                    if (openUriWithChromeTab(application, response.uri.toString(), true) { intent, _ ->
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }) {
                        // Runs only when the URI was actually opened.
                        onUrlOpened?.invoke()
                    } else {
                        failure(RuntimeException("Unable to open url"))
                    }
                } catch (e: Exception) {
                    failure(e)
                }
            }

            // success also routes its own errors here, including the case where the URL cannot be
            // opened.
            override fun failure(exception: Exception) {
                Log.e(TAG, exception)
                scope?.launch(Dispatchers.Main.immediate) {
                    FujiToastUtils.showMessage(
                        application.getString(R.string.common_privacy_session_request_error), ToastType.FAIL)
                }
            }
        }

    /**
     * Without an account, only the callback is set. Otherwise the account is attached, and the
     * login hint and brand are added only when present.
     */
    private fun createRequest(callback: PrivacySession.Callback): PrivacySession.Request {
        val req = PrivacySession.Request.builder(application)
        val account = AccountHelper.getInstance().account
        account?.let {
            req.privacyAccount(it)
            account.userName?.let {user -> req.loginHint(user) }
            account.brand?.let {brand -> req.brand(brand) }
        }
        req.callback(callback)
        return req.build()
    }

    /**
     * The flag is set only after the URI opens, so a failed launch never triggers the dismissal
     * report.
     */
    fun launchPCEConsent() {
        PrivacyManager.preparePartnerConsentLink(
            createRequest(
                createCallback(
                    null,
                    onUrlOpened = {
                        isPCEConsentLaunched = true
                    }
                )
            )
        )
    }

    /**
     * Shows the settings view even with no account, just without account, brand or login hint.
     */
    fun showPrivacySettingView(activity: FragmentActivity) {
        val privacyBuilder = PrivacyLink.PrivacySettingsViewBuilder()
        val account = AccountHelper.getInstance().account
        account?.let {
            it.brand?.let { brand -> privacyBuilder.brand(brand) }
            it.userName?.let { username -> privacyBuilder.loginHint(username) }
            privacyBuilder.privacyAccount(it)
        }
        privacyBuilder.show(activity)
    }
}
