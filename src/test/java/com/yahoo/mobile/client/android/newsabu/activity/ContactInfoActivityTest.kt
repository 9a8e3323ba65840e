/*
 * Builds ContactInfoActivity with a plain Application, checks the toolbar title against the
 * sidebar contact string, and sends a home menu item to onOptionsItemSelected, expecting it
 * handled and the activity finishing.
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.app.Application
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/** Contact page: titled "contact us"; the toolbar's up arrow closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactInfoActivityTest {

    @Test
    fun showsContactTitleAndUpClosesIt() {
        val activity = Robolectric.buildActivity(ContactInfoActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.sidebar_contact_us), activity.requireViewById<Toolbar>(R.id.toolbar).title.toString())
        // android.R.id.home is the id the up arrow reports, so selecting it takes the same path as
        // a tap on the arrow.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(activity.isFinishing)
    }
}
