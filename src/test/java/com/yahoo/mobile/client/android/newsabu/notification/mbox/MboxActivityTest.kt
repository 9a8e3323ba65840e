package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 12: the message box, opened with the intent of MboxActivity.launchMbox (the entry view's tap), shows the message center. */
@RunWith(RobolectricTestRunner::class)
class MboxActivityTest {

    @Test
    fun messageBoxShowsTheMessageCenter() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MboxActivity.launchMbox(caller, 123L)
        val activity = Robolectric.buildActivity(MboxActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Message center", activity.requireViewById<Toolbar>(R.id.toolbar).title.toString())
    }
}
