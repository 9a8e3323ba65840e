/*
 * Schedules two live-video reminders through ReminderHelper, then fires their alarms by hand one
 * round at a time. After each round it checks the titles of the posted notifications. Data flows
 * from addReminder to the alarm manager, then through the alarm's PendingIntent to the receiver
 * and the notification manager. The helper singleton is cleared first so each test builds its own.
 */
package com.yahoo.mobile.client.android.newsabu.receivers

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.Notification
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * TV reminders: two live reminders arm one alarm at a time; each alarm, when it fires, reaches the receiver
 * with its own programme, which posts that programme's notification and arms the next.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReminderReceiverTest {

    /** The helper is a process singleton bound to the first test's application. */
    @Before
    fun reset() {
        // Clearing the static field makes getInstance build a new helper on this test's
        // application instead of reusing one bound to an earlier application.
        ReminderHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun twoRemindersEachPostTheirOwnProgramme() {
        val app = RuntimeEnvironment.getApplication()
        val helper = ReminderHelper.getInstance(app)
        // The first reminder is due 60 s from now and the second 120 s from now, on both the wall
        // clock and the elapsed-realtime clock.
        helper.addReminder(ReminderHelper.Type.VIDEO_LIVE, "live-1", "Evening news",
            System.currentTimeMillis() + 60_000, SystemClock.elapsedRealtime() + 60_000)
        helper.addReminder(ReminderHelper.Type.VIDEO_LIVE, "live-2", "Late movie",
            System.currentTimeMillis() + 120_000, SystemClock.elapsedRealtime() + 120_000)
        // addReminder may finish off the main thread. This loop polls for up to 10 s, until the
        // second reminder can be read back.
        val deadline = System.currentTimeMillis() + 10_000
        while (helper.getInfo("live", "live-2") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Round one expects only the first title and round two both. The titles are sorted so the
        // order of posting does not matter.
        for (expected in listOf(listOf("Evening news"), listOf("Evening news", "Late movie"))) {
            // Advancing 61 s per round passes the 60 s start in round one and, at 122 s, the 120 s
            // start in round two.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            val alarm = alarms.peekNextScheduledAlarm()
            assertNotNull(alarm)
            // Sending the alarm's PendingIntent by hand delivers it to the receiver as a fired
            // alarm would.
            alarm!!.operation!!.send()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE).orEmpty() }.sorted())
        }
    }
}
