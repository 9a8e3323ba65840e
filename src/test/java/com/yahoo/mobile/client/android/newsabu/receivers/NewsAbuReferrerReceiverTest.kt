/*
 * Sends the install-referrer broadcast to the app and checks what it stores under
 * key_install_referrer. A referrer from the preload source is stored as its source prefix, and a
 * later unrecognised referrer leaves that stored value in place.
 */
package com.yahoo.mobile.client.android.newsabu.receivers

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The install referrer broadcast stores the campaign the app came from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsAbuReferrerReceiverTest {

    @Test
    fun installReferrerOfAPreloadIsStoredAndAnUnknownOneKeepsIt() {
        val app = RuntimeEnvironment.getApplication()
        // SharedStore has to be bound to this test's application before the receiver writes to it.
        SharedStore.getInstance().init(app)
        fun send(referrer: String) {
            app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer))
            // Broadcasts are delivered on the main looper, so idling it runs the receiver before
            // the assertion reads the store.
            shadowOf(Looper.getMainLooper()).idle()
        }

        send("utm_source=asus_preload_news_phone")
        assertEquals("asus_preload", SharedStore.getInstance().getString("key_install_referrer", null))
        // This source matches nothing known, so the value from the first broadcast must remain.
        send("utm_source=somewhere_else")
        assertEquals("asus_preload", SharedStore.getInstance().getString("key_install_referrer", null))
    }
}
