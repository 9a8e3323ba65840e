package com.yahoo.mobile.client.android.newsabu.blocker

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Account traps (job 13): the trap broadcast runs the handler, which opens the region blocker; its button ends the task. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTrapReceiverTest {

    @Test
    fun trapBroadcastOpensTheRegionBlockerWhoseButtonClosesTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val current = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AccountTrapReceiver().whenOnReceive { BlockerActivity.launchForRegionBlock(current) }.register(app)
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent("other.action"))
        assertEquals(null, shadowOf(current).nextStartedActivity)

        LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent("com.quatador.mobile.phoenix.trap"))
        val intent = shadowOf(current).nextStartedActivity
        val blocker = Robolectric.buildActivity(BlockerActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.region_blocker_title), blocker.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.region_blocker_description), blocker.requireViewById<TextView>(R.id.description).text.toString())
        val button = blocker.requireViewById<TextView>(R.id.button)
        assertEquals(app.getString(R.string.region_blocker_button), button.text.toString())
        button.performClick()
        assertTrue(blocker.isFinishing)
    }
}
