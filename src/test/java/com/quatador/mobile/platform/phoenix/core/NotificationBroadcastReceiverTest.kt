/*
 * Follows an account-key push from the handler to the scheduled job. An account is added for
 * GUID1. AuthNotificationHandler then handles a push JSON whose auth_info names that guid and
 * alias, with an expiry ten minutes ahead. The one posted notification is checked for its text,
 * its No and Yes actions in that order, and the activity its content intent opens. The No action's
 * broadcast is then sent and the main looper idled, so the receiver runs and leaves exactly one
 * pending job.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.util.Base64
import androidx.core.app.NotificationCompat
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Account key: an account-key push for a signed-in account becomes a notification with No/Yes actions that
 * opens AccountKeyNotificationActivity; tapping "No" reaches NotificationBroadcastReceiver, which queues the answer
 * for AccountKeyAuthService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationBroadcastReceiverTest {

    /**
     * Drops the AuthManager singleton, so the next test builds one bound to its own application.
     */
    @After
    fun reset() {
        AuthManager.instance = null
    }

    @Test
    fun accountKeyPushShowsNoYesAndNoIsQueuedForTheAuthService() {
        val app = RuntimeEnvironment.getApplication()
        val claims = """{"alias":"reader","sub":"GUID1","email":"reader@example.com"}"""
        val jwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        // The push below names this account's alias and guid (reader, GUID1).
        assertNotNull((AuthManager.getInstance(app) as AuthManager).addAccount(jwt, "access", "refresh", hashMapOf()))

        // The handler is given the application as its context before it handles the push.
        AuthNotificationHandler().apply { context = app }.handleNotificationAction(JSONObject(
            """{"meta":{"topic":"auth"},"alert":"Are you trying to sign in?","auth_info":{"path":"/account/key/auth",""" +
                """"yesv3":"/v3/yes","nov3":"/v3/no","alias":"reader","guid":"GUID1","statusPath":"/status",""" +
                """"expiry_time":"${Instant.now().plusSeconds(600).truncatedTo(ChronoUnit.SECONDS)}"}}"""))

        // single() fails if the push posted no notification or more than one.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Are you trying to sign in?", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals(listOf(app.getString(R.string.phoenix_dialog_no), app.getString(R.string.phoenix_dialog_yes)), notification.actions.map { it.title.toString() })
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(AccountKeyNotificationActivity::class.java.name, opens.component?.className)
        assertEquals("push", opens.getStringExtra("intent_extra_key_notification_channel"))

        // actions[0] is No, per the title order asserted above.
        val no = shadowOf(notification.actions[0].actionIntent).savedIntent
        app.sendBroadcast(no)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // single() also proves the No answer queued exactly one job.
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.single()
        assertEquals(AccountKeyAuthService::class.java.name, job.service.className)
    }
}
