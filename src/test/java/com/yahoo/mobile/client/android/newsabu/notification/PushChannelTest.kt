package com.yahoo.mobile.client.android.newsabu.notification

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager.InitState
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager.UserInitState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Push channel: the app's start (HomerunApplication from the manifest) brings up the Shadowfax push channel
 * through MessageSubscribeManager.init. Offline, with the local Firebase options, the token request fails: the
 * channel reports SDK_INIT_FAILED, and the next screen the user resumes retries it.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (other instrumentation settings), so the app's start here is a first start: an earlier app
// start in the same JVM would leave the channel's singletons bound to that test's application.
@Config(instrumentedPackages = ["com.yahoo.mobile.client.android.newsabu.notification"])
class PushChannelTest {

    /** The subscribe manager and the Shadowfax SDK manager are singletons of the app's process: cleared for later tests. */
    private fun reset() {
        MessageSubscribeManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        for ((name, value) in listOf("module" to null, "fcmToken" to null, "isRegisteringOrRegistered" to false)) {
            ShadowfaxSdkManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ShadowfaxSdkManager, value)
        }
    }

    @After
    fun after() = reset()

    private fun idle() = repeat(60) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun offlineTheChannelFailsItsStartAndRetriesOnTheNextScreen() {
        idle()
        val channel = MessageSubscribeManager.getInstance()
        assertEquals(InitState.SDK_INIT_FAILED, channel.initState.value)
        assertEquals(UserInitState.COLD_START, channel.userInitState.value)

        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        idle()
        assertEquals(InitState.SDK_RETRY_INITIALIZING, channel.initState.value)
    }
}
