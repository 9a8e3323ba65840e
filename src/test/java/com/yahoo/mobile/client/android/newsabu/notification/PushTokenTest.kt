/*
 * Checks that the push channel recovers from its failed offline start. It lets the start settle,
 * confirms that the manifest sends the FCM MESSAGING_EVENT intent to ManualModeFCMService, hands
 * that service a new token, and expects MessageSubscribeManager to finish subscribing.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Intent
import android.os.Looper
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager.InitState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Push channel: after the offline start fails, a new FCM token delivered as Android does (the app's
 * MESSAGING_EVENT service) lets the channel register and finish its start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.yahoo.mobile.client.android.newsabu.notification.token"])
class PushTokenTest {

    @Test
    fun aNewTokenCompletesTheChannelStart() {
        val app = RuntimeEnvironment.getApplication()
        // Fifty rounds of a 100 ms sleep plus a main-looper drain, about 5 s, let the start's
        // background work post its results.
        repeat(50) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // The token goes through the service the manifest declares for this package, not one the
        // test picks.
        val services = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals("the manifest's MESSAGING_EVENT service", listOf(ManualModeFCMService::class.java.name), services.map { it.serviceInfo.name })
        // Only create() runs before onNewToken; the service is never bound or started.
        Robolectric.buildService(ManualModeFCMService::class.java).create().get().onNewToken("token-1")
        repeat(30) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(InitState.PUSH_TOPIC_INIT_SUBSCRIBE_SUCCESS, MessageSubscribeManager.getInstance().initState.value)
    }
}
