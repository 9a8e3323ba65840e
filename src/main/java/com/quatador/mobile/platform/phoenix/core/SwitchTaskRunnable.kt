/*
 * Runs one of five deferred tasks by kind. The tasks return a picked account's user name to the
 * account picker, refresh an app-instance token, register network connectivity and its listeners
 * during startup, show the soft keyboard for a view, or dismiss an ad dialog. Target and argument
 * are cast per task, and kind 1 ignores target.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import io.embrace.android.embracesdk.internal.Systrace
import io.embrace.android.embracesdk.internal.injection.EssentialServiceModule
import io.embrace.android.embracesdk.internal.injection.ModuleInitBootstrapper

/**
 * SwitchTaskRunnable
 * Runs the task selected by [kind] on [target] with [argument].
 */
class SwitchTaskRunnable(val target: Any?, val argument: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as AccountPickerActivity.AccountCallback).also { task -> task.outer.let { activity ->
                activity.safeDismissProgressDialog()
                val intent = Intent()
                // The name goes back under the "username" extra with RESULT_OK once the progress
                // dialog is closed.
                intent.putExtra("username", (argument as IAccount).userName)
                activity.finishWithResult(Activity.RESULT_OK, intent)
            } }
            1 -> {
                val context = argument as Application
                AppInstanceAccount(context).also {
                    // A refresh runs only when a guid is stored and a refresh is due; an empty or
                    // missing guid skips it.
                    if (!TextUtils.isEmpty(it.getStoredValue("guid")) && it.isRefreshNeeded(context))
                        it.refreshToken(context, null)
                }
            }
            2 -> (target as ModuleInitBootstrapper).also { bootstrapper ->
                val module = argument as EssentialServiceModule
                // Each phase has its own try/finally, so its trace section ends even if the call
                // throws and start and end calls stay paired.
                try {
                    Systrace.startSynchronous("network-connectivity-registration")
                    // Registration uses the bootstrapper's module, while the listeners below are
                    // added to the module passed as argument.
                    bootstrapper.essentialServiceModule.networkConnectivityService.register()
                } finally {
                    Systrace.endSynchronous()
                }
                try {
                    Systrace.startSynchronous("network-connectivity-listeners")
                    module.networkConnectivityService.addNetworkConnectivityListener(
                        module.pendingApiCallsSender,
                    )
                    // The API service is optional and is added only when present.
                    module.apiService?.let { module.networkConnectivityService.addNetworkConnectivityListener(it) }
                } finally {
                    Systrace.endSynchronous()
                }
            }
            3 -> (target as InputMethodManager).showSoftInput(argument as View, InputMethodManager.SHOW_IMPLICIT)
            else -> (target as IxreLorManager).also { manager ->
                val dialog = argument as AlertDialog
                if (dialog.isShowing) manager.dismissWithCheck(dialog)
            }
        }
    }
}
