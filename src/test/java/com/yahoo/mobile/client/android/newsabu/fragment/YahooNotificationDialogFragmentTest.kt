/*
 * Checks the notification-topics dialog against the app's own MessageSubscribeManager. The dialog
 * is shown and its list is forced through layout, because a RecyclerView creates rows only once it
 * has been measured and placed. Each row's title and checkbox are compared, in order, with the
 * headline row followed by each user-type topic. After each test, reflection clears the singletons
 * so later tests start fresh.
 */
package com.yahoo.mobile.client.android.newsabu.fragment

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The notification topics dialog, in the started app (its MessageSubscribeManager): a checkbox row for the
 * headlines, then one per topic of the app's topic list, each checked as the topic shows.
 */
@RunWith(RobolectricTestRunner::class)
class YahooNotificationDialogFragmentTest {

    /** Singletons the app's start sets up, cleared for later tests (as PushChannelTest does). */
    @After
    fun reset() {
        // Clearing the static instance field makes the next getInstance() build a new manager.
        MessageSubscribeManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // These fields are set on the object instance itself; the two references go back to null
        // and the registration flag to false.
        for ((name, value) in listOf("module" to null, "fcmToken" to null, "isRegisteringOrRegistered" to false)) {
            ShadowfaxSdkManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ShadowfaxSdkManager, value)
        }
    }

    @Test
    fun showsTheHeadlineAndEachTopicAsCheckboxes() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = YahooNotificationDialogFragment.getInstance(7, "Notifications", listOf("Cancel", "OK"))
        dialog.show(host.supportFragmentManager, "notify")
        shadowOf(Looper.getMainLooper()).idle()

        val manager = MessageSubscribeManager.getInstance()
        val list = dialog.requireView().requireViewById<RecyclerView>(R.id.list)
        // Without an explicit measure and layout, the list has no child rows; 1000 by 2000 pixels
        // gives room for the rows to be bound into children.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // The expected rows are the headline first, with its subscription state, then each
        // TYPE_USER topic in list order with the state the topic says the UI should show.
        val expected = listOf(host.getString(R.string.settings_push_notification_headline) to manager.isHeadlineTopicSubscribed()) +
            manager.getTopicList(MessageSubscribeManager.TYPE_USER).map { it.getName(host) to it.shouldUiShowSubscribed() }
        // The pairs are compared as lists, so a row out of order or an extra row also fails.
        assertEquals(expected, rows.map {
            it.requireViewById<TextView>(R.id.title).text.toString() to it.requireViewById<CheckBox>(R.id.checkBox).isChecked
        })
    }
}
