/*
 * Checks that a "soc_share" broadcast to ShareAppReceiver becomes exactly one share-click event.
 * The test registers a Yi13nUtils listener and sends an explicit broadcast carrying a space id, a
 * parameter map and the chosen component. It then idles the main looper so the receiver runs, and
 * inspects the logged event.
 */
package com.yahoo.mobile.client.android.abu.common.i13n

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The share chooser's callback broadcast (as LiveActivity's share builds it) is logged with the shared item and the chosen app. */
@RunWith(RobolectricTestRunner::class)
class ShareAppReceiverTest {

    @Test
    fun shareIsLoggedWithTheChosenApp() {
        val app = RuntimeEnvironment.getApplication()
        val events = ArrayList<Yi13nUtils.Event>()
        val listener = object : Yi13nUtils.Listener {
            override fun log(event: Yi13nUtils.Event) { events += event }
        }
        Yi13nUtils.addListener(listener)
        try {
            app.sendBroadcast(Intent(app, ShareAppReceiver::class.java).setAction("soc_share")
                .putExtra("SPACE_ID", 42L)
                .putExtra(Yi13nParam.PARAMS, hashMapOf("pstaid" to "video-004"))
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Share")))
            // sendBroadcast only queues delivery. Idling runs the receiver before the listener is
            // removed.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // Removed in finally, so a failure leaves no listener behind for other tests.
            Yi13nUtils.removeListener(listener)
        }
        // single fails if the share event is logged zero times or more than once. Events with
        // other names are ignored.
        val share = events.single { it.eventName == Yi13nParam.EVENT_SHARE_CLICK }
        assertEquals(42L, share.spaceId)
        // The chosen component's package, not its class name, is added as dest alongside the
        // passed params.
        assertEquals(mapOf("pstaid" to "video-004", "dest" to "com.example.chat"), share.params)
    }
}
