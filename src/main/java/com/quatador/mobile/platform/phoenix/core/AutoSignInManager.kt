/*
 * Picks a current account automatically when none is set and decides whether to show the auto
 * sign-in popup for it. autoSetCurrentAccountIfIsEmpty chooses the most recently active account,
 * stores it as current, and raises the shared flag when it differs from the SSO previous username.
 * The display path runs showAutoSignInMessage, which checks the top activity, then showMessage,
 * which builds the dialog's arguments and display time. autoSignInMessageCheck reads the flag
 * later and shows the popup from the UI thread. AutoSignInDialogFragment clears the flag in
 * onResume.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.share.util.UiThreadUtils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

/**
 * @hide
 *
 * An object dealing with the various steps involved in "Auto Sign In" functionality
 */
internal object AutoSignInManager {
    /**
     * Set by autoSetCurrentAccountIfIsEmpty, read by autoSignInMessageCheck and cleared when the
     * dialog resumes; an AtomicBoolean keeps reads and writes consistent across threads.
     */
    var shouldShowAutoSignInMessage: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun autoSetCurrentAccountIfIsEmpty(context: Context, showMessage: Boolean) {
        val currAccountName = AccountUtils.getCurrentAccount(context)
        val isAutoPickCurrentAccountEnabled = context.resources.getBoolean(R.bool.enable_auto_pick_current_account)

        // Runs only when the resource flag is on and no current account is stored.
        if (isAutoPickCurrentAccountEnabled && TextUtils.isEmpty(currAccountName)) {
            val authManager = AuthManager.getInstance(context) as AuthManager

            // Pick the most recently active account
            val activePhoenixAccount = authManager.allAccounts.filter {
                it.isActive
            }.sortedWith(compareBy<IAccount>({
                val timestamp = (it as PhoenixAccount).getUserData("account_latest_active_timestamp")
                val latestActiveTime = try {
                    timestamp?.toLong() ?: 0L
                } catch (exception: NumberFormatException) {
                    0L
                }
                -latestActiveTime
            }, {
                it.userName
            })).firstOrNull()

            activePhoenixAccount?.let {
                AccountUtils.setCurrentAccount(context, it.userName)

                AnalyticsLogger.logEventWithParams("phnx_auto_sign_in_current_account_set", null)

                val ssoManager = authManager.authSession.ssoManager

                // Check if new username is different than previous username
                val newUsername = AccountUtils.getCurrentAccount(context)
                // The flag becomes true only when the new name is non-empty and differs from the
                // SSO manager's previous username.
                shouldShowAutoSignInMessage.set(!(TextUtils.isEmpty(newUsername) || newUsername == ssoManager.previousUsername))

                // Show Auto Sign In message if the caller asked for it
                if (showMessage) {
                    showAutoSignInMessage(context, it)
                }
            }
        }
    }

    @JvmStatic
    fun showAutoSignInMessage(context: Context, account: IAccount) {
        val authManager = AuthManager.getInstance(context) as AuthManager
        val topActivity = authManager.activityTracker.activity

        topActivity?.let {
            // The popup is skipped over the app lock screen, when the activity's intent asks to
            // defer it, or when sign-in prompts are disabled.
            if (it !is AppLockActivity && !it.intent.getBooleanExtra("DEFER_SIGNIN_PROMPT", false) && authManager.authSession.isSignInPromptEnabled) {
                showMessage(it, account)
            }
        }
    }

    @JvmStatic
    fun showMessage(currentTopActivity: Activity, account: IAccount) {
        val autoSignInFragment = AutoSignInDialogFragment()
        val bundle = Bundle()
        bundle.putString(AutoSignInDialogFragment.DISPLAY_USERNAME_KEY, account.userName)
        bundle.putString(AutoSignInDialogFragment.DISPLAY_IMAGE_URI_KEY, account.imageUri)
        autoSignInFragment.arguments = bundle

        try {
            // A top activity that is not a FragmentActivity throws here, and the error is logged
            // to analytics instead.
            val fragmentManager = (currentTopActivity as FragmentActivity).supportFragmentManager

            val remoteConfig = PhoenixRemoteConfigManager.getInstance(currentTopActivity).remoteConfig

            // Default display time is 10s
            // If there's anything wrong here, auto sign in dialog fragment will just default to display for 10s
            val autoSignInDialogDisplayTimeInMillis = remoteConfig?.optInt("auto_sign_in_dialog_display_time_in_seconds", 10)?.times(1000L) ?: 10000L
            autoSignInFragment.show(fragmentManager, "AutoSignInDialogFragment", autoSignInDialogDisplayTimeInMillis)

        } catch (classCastException: ClassCastException) {
            // currentTopActivity is not a FragmentActivity
            AnalyticsLogger.logEventWithParams("phnx_auto_sign_in_class_cast_error", null)
        }
    }

    fun autoSignInMessageCheck(mAppContext: Context) {
        if (shouldShowAutoSignInMessage.get()) {
            // Get last signed in username from SharedPreference
            val sharedPref = mAppContext.getSharedPreferences(mAppContext.getPackageName(), Context.MODE_PRIVATE)
            // The account shown is the one stored under this username entry in the package-named
            // preferences, not necessarily the newly set current account.
            val previousUserName = sharedPref.getString("username", null)
            if (!TextUtils.isEmpty(previousUserName)) {
                val authManager = AuthManager.getInstance(mAppContext)
                val previousAccount = authManager.getAccount(previousUserName)
                // Posted to the UI thread because showing the popup creates and commits a
                // fragment.
                previousAccount?.let { UiThreadUtils.runOnUiThread(Runnable { showAutoSignInMessage(mAppContext, it) }) }
            }
        }
    }
}
