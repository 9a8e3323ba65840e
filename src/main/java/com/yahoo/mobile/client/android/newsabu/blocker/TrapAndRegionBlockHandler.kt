/*
 * Decides, whenever an activity resumes, the account changes or the trap broadcast arrives,
 * whether to send the user to an account trap screen or, failing that, to a region blocker.
 * Lifecycle callbacks keep currentActivity pointing at the foreground activity. Both the check and
 * the blocker launch read it and do nothing when it is null. A pending trap intent takes priority,
 * and the GDPR check runs only when remote config enables it. The companion's init builds the
 * handler and wires all three triggers.
 */
package com.yahoo.mobile.client.android.newsabu.blocker

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.quatador.mobile.platform.phoenix.core.TrapActivity
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.newsabu.account.AccountSdkActivity
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager
import com.yahoo.mobile.client.share.logging.Log

class TrapAndRegionBlockHandler private constructor(
    private val application: Application
) {
    private val accountManager = HomerunAccountManager.getInstance()
    private val privacyTrapsManager: IPrivacyTrapsManager = PrivacyTrapsManager.with(application)
    private val configManager = ConfigManager.getInstance(application)

    /**
     * Set on create and resume. It is cleared on pause or destroy only while it still holds that
     * same activity, so a late pause of an old activity cannot clear a newer one.
     */
    private var currentActivity: Activity? = null

    private fun checkTrapAndGDPR() {
        val activity = currentActivity ?: return
        // Blocker, trap and account screens are exempt, which stops the check from blocking the
        // screens it launches itself.
        if (shouldNotBeBlocked(activity)) return

        val trapIntent = accountManager.getTrapIntent()
        Log.d(TAG, ">> getTrapIntent: $trapIntent")
        if (trapIntent != null) {
            activity.startActivity(trapIntent)
        } else {
            if (!isGDPRBlockerEnabled()) {
                return
            }
            // showRegionBlocker rereads currentActivity when it runs, because the status callback
            // may fire after the user has moved to another screen.
            whenIsGDPR(::showRegionBlocker)
        }
    }

    private fun init() {
        AccountTrapReceiver()
            .whenOnReceive(::checkTrapAndGDPR)
            .register(application)
        whenActivityResumed(::checkTrapAndGDPR)
        whenAccountChanged(::checkTrapAndGDPR)
    }

    private fun isGDPRBlockerEnabled(): Boolean {
        return configManager
            .getAppConfig()
            .getLatestJSONObject("regionBlocker")
            ?.optBoolean("GDPR", false) ?: false
    }

    private fun shouldNotBeBlocked(activity: Activity): Boolean {
        if (activity is BlockerActivity) return true
        if (activity is TrapActivity) return true
        if (activity is AccountSdkActivity) return true
        return false
    }

    private fun showRegionBlocker() {
        val activity = currentActivity ?: return
        if (shouldNotBeBlocked(activity)) return

        Log.d(TAG, "show region blocker")
        BlockerActivity.launchForRegionBlock(activity)
        // Finishing the blocked activity with no transition animation makes the blocker appear to
        // replace it in place.
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    private fun whenAccountChanged(action: () -> Unit) {
        accountManager.addListener(AccountChangedListener(action))
    }

    private fun whenActivityResumed(action: () -> Unit) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                if (currentActivity == activity) currentActivity = null
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity == activity) currentActivity = null
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
                action()
            }
        })
    }

    private fun whenIsGDPR(action: () -> Unit) {
        Log.d(TAG, ">> call isGDPR")
        // Runs the action right away on a true result; the callback may also run it
        val isGDPR = privacyTrapsManager.isGDPR(
            accountManager.getAccount(),
            IsGdprStatusCallback(action)
        )
        if (isGDPR) {
            action()
        }
    }

    companion object {
        private const val TAG = "TrapAndRegionBlockHandler"

        @JvmStatic
        fun init(application: Application) {
            // Each call creates another handler with its own receiver, lifecycle callbacks and
            // account listener.
            TrapAndRegionBlockHandler(application).init()
        }
    }
}
