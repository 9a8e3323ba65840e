/*
 * Registers the app's foreground tracker on this test's application, opens an activity and passes
 * a revoked error to CookiesResponseDelegation. It checks that the dialog, found by its tag, shows
 * the revoke text. It then checks that the positive button starts InterMediateActivity with the
 * re_sign_in action and that a later sign-out broadcast calls the callback's onFailed.
 */
package com.yahoo.mobile.client.android.abu.common.account

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.abu.common.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A token refresh answered "revoked" (-21) shows the re-sign-in dialog on the screen in front; "Sign in"
 * opens InterMediateActivity's re-sign-in, and its sign-out outcome fails the waiting refresh.
 */
@RunWith(RobolectricTestRunner::class)
class AlertRevokedDialogFragmentTest {

    @Test
    fun revokedSignInAsksToSignInAgain() {
        // The app's foreground tracker is registered once per process (CommonModule.init), on the first test's app.
        val app = RuntimeEnvironment.getApplication()
        // This lets the activity built next be tracked as the one in front, where the dialog is
        // added; the tracker is unregistered at the end of the test.
        app.registerActivityLifecycleCallbacks(CommonModule.currentForegroundActivityRef)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var failed = false
        CookiesResponseDelegation(object : AccountHelper.RefreshCookieCallback {
            override fun onSuccess() {}
            override fun onFailed() { failed = true }
        }).onError(-21)
        // Idling lets posted work run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = (activity.supportFragmentManager.findFragmentByTag(AlertRevokedDialogFragment.TAG) as AlertRevokedDialogFragment).dialog as AlertDialog
        assertEquals(activity.getString(com.yahoo.mobile.client.android.abu.common.R.string.common_account_alert_des_revoke),
            dialog.requireViewById<TextView>(android.R.id.message).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val reSignIn = shadowOf(activity).nextStartedActivity
        assertEquals(InterMediateActivity::class.java.name, reSignIn.component?.className)
        assertEquals("re_sign_in", reSignIn.action)

        // The waiting refresh hears this local sign-out broadcast as the re-sign-in outcome and
        // fails. LocalBroadcastManager delivers it through the main looper, hence the idle below.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("action_account_sign_out"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failed)
        app.unregisterActivityLifecycleCallbacks(CommonModule.currentForegroundActivityRef)
    }
}
