/*
 * Drives InterMediateActivity from both of its entries. With requestLogIn, a RESULT_OK carrying a
 * username must broadcast action_account_sign_in and finish the activity. With reSignIn, a
 * cancelled result must broadcast only action_account_sign_out. Each test builds the started
 * intent into a real activity, reads the sign-in screen it starts for a result, and feeds a result
 * back with receiveResult.
 */
package com.yahoo.mobile.client.android.abu.common.account

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.appcompat.app.AppCompatActivity
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.quatador.mobile.platform.phoenix.core.AuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in through InterMediateActivity (AccountHelper.requestLogIn's path) opens the sign-in screen; its result is told to the app (the sign-in broadcast AccountHelper hears). */
@RunWith(RobolectricTestRunner::class)
class InterMediateActivityTest {

    /** The account manager is a process singleton bound to the first test's application. */
    @After
    fun reset() {
        AuthManager.instance = null
    }

    @Test
    fun signInResultIsToldToTheApp() {
        val heard = ArrayList<String>()
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // requestLogIn only starts InterMediateActivity; the test builds that activity itself from
        // the started intent.
        AccountHelper.getInstance().requestLogIn(caller)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent.action!! }
        }
        // Registered before the result is fed back, because the broadcast is sent when the result
        // arrives.
        LocalBroadcastManager.getInstance(caller).registerReceiver(receiver, IntentFilter("action_account_sign_in"))
        val inter = Robolectric.buildActivity(InterMediateActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val signIn = shadowOf(inter).nextStartedActivityForResult
        assertEquals(AuthActivity::class.java.name, signIn.intent.component?.className)

        // An OK result carrying a username counts as a sign-in.
        shadowOf(inter).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("username", "reader@example.com"))
        // LocalBroadcastManager delivers through the main looper, so it must run before heard is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        LocalBroadcastManager.getInstance(caller).unregisterReceiver(receiver)
        assertEquals(listOf("action_account_sign_in"), heard)
        assertTrue(inter.isFinishing)
    }

    @Test
    fun reSignInWithNoAccountIsToldAsSignOut() {
        val heard = ArrayList<String>()
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        InterMediateActivity.reSignIn(caller)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent.action!! }
        }
        // Both actions are listened for, so the test can tell that a sign-out was sent and a
        // sign-in was not.
        LocalBroadcastManager.getInstance(caller).registerReceiver(receiver, IntentFilter().apply {
            addAction("action_account_sign_in")
            addAction("action_account_sign_out")
        })
        val inter = Robolectric.buildActivity(InterMediateActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val signIn = shadowOf(inter).nextStartedActivityForResult

        // On the re-sign-in path, a cancelled result with no data is reported as a sign-out.
        shadowOf(inter).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        LocalBroadcastManager.getInstance(caller).unregisterReceiver(receiver)
        assertEquals(listOf("action_account_sign_out"), heard)
    }
}
