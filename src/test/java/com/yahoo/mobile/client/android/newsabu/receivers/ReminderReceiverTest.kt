package com.yahoo.mobile.client.android.newsabu.receivers

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.Notification
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** TV reminders (job 12): a live reminder arms an alarm; when it fires, the receiver posts the notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReminderReceiverTest {

    @Test
    fun firedReminderAlarmPostsTheShowNotification() {
        val app = RuntimeEnvironment.getApplication()
        ReminderHelper.getInstance(app).addReminder(ReminderHelper.Type.VIDEO_LIVE, "live-1", "Evening news",
            System.currentTimeMillis() + 60_000, SystemClock.elapsedRealtime() + 60_000)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val deadline = System.currentTimeMillis() + 10_000
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val alarm = alarms.peekNextScheduledAlarm()
        assertNotNull(alarm)

        alarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("Evening news", posted[0].extras.getString(Notification.EXTRA_TITLE))
    }
}
