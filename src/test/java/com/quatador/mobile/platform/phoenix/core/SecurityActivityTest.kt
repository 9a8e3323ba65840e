/*
 * Tests the app-lock switch of SecurityActivity under both keyguard states. open() sets whether
 * the emulated device has a secure lock screen, then builds the screen from the intent the app
 * uses, so each test picks the state first. Turning the lock on takes effect at once. Turning it
 * off starts the device-credential prompt and takes effect only when that prompt's result comes
 * back OK.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Security: the account security screen, opened with the intent the app builds
 * (IntentBuilder.SecurityActivityIntent, as HomerunAccountManager.openAccountSecuritySettingScreen does).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecurityActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The keyguard state is set on the shadow before the activity is built, so the screen sees it
     * from setup on.
     */
    private fun open(deviceSecure: Boolean): SecurityActivity {
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsDeviceSecure(deviceSecure)
        return Robolectric.buildActivity(SecurityActivity::class.java, IntentBuilder.SecurityActivityIntent().build(app)).setup().get()
    }

    /** The account manager is a process singleton bound to the first test's application. */
    @After
    fun reset() {
        AuthManager.instance = null
    }

    @Test
    fun appLockTurnsOnWithTimeoutsAndTurnsOffOnlyAfterTheDeviceCredential() {
        val screen = open(deviceSecure = true)
        val appLock = screen.requireViewById<SwitchCompat>(R.id.app_security_switch)
        val timeouts = screen.requireViewById<View>(R.id.phoenix_security_configure_timeout)
        assertFalse(appLock.isChecked)
        assertEquals(View.GONE, timeouts.visibility)

        // On a secure device the first click turns the lock on directly and shows the timeout
        // choices.
        appLock.performClick()
        assertTrue(AppLockHelper.isAppLockEnabled(app))
        assertEquals(View.VISIBLE, timeouts.visibility)
        // One minute is the timeout checked right after the lock is turned on.
        assertEquals(R.id.phoenix_security_timeout_one_minute, screen.timeoutIntervalGroup.checkedRadioButtonId)

        appLock.performClick()
        // The second click starts the confirm-credential prompt for a result, instead of turning
        // the lock off.
        val prompt = shadowOf(screen).nextStartedActivityForResult
        assertEquals(KeyguardManager::class.java.getField("ACTION_CONFIRM_DEVICE_CREDENTIAL").get(null), prompt.intent.action)
        assertTrue("still on until the credential is confirmed", AppLockHelper.isAppLockEnabled(app))
        // Only an OK result from the prompt turns the lock off.
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        assertFalse(AppLockHelper.isAppLockEnabled(app))
    }

    @Test
    fun withoutASecureLockScreenTheAppLockIsRefused() {
        val screen = open(deviceSecure = false)
        val appLock = screen.requireViewById<SwitchCompat>(R.id.app_security_switch)
        // With no secure lock screen, the click is refused. The switch ends unchecked, the lock
        // stays off and a dialog is shown.
        appLock.performClick()
        assertFalse(appLock.isChecked)
        assertFalse(AppLockHelper.isAppLockEnabled(app))
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
