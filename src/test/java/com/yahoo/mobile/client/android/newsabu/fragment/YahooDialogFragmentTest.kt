/*
 * Checks the option dialog against a host activity that implements its Listener. A helper shows
 * the dialog with id 3, a title, a message and two options. The test first clicks the second
 * option, then shows a fresh dialog and cancels it. The host's event log must then hold exactly
 * those two callbacks in order.
 */
package com.yahoo.mobile.client.android.newsabu.fragment

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The option dialog: title, message and options; the host hears the picked option or the cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YahooDialogFragmentTest {

    /**
     * The dialog reports to its hosting activity through this interface, so the host records each
     * callback as one string: "id index option", or "id cancelled".
     */
    class Host : AppCompatActivity(), YahooDialogFragment.Listener {
        val events = mutableListOf<String>()
        override fun onDialogOptionClicked(id: Int, optionIndex: Int, option: String) { events += "$id $optionIndex $option" }
        override fun onDialogCancelled(id: Int) { events += "$id cancelled" }
    }

    /**
     * Shows a new dialog under the tag "yahoo" and idles the looper so its view is built; the
     * second argument, 0, is passed as it stands.
     */
    private fun show(host: Host): YahooDialogFragment =
        YahooDialogFragment.getInstance(3, 0, "Reminder", "Remind me when it starts?", arrayOf("Keep", "Remove")).also {
            it.show(host.supportFragmentManager, "yahoo")
            shadowOf(Looper.getMainLooper()).idle()
        }

    @Test
    fun hostHearsThePickedOptionOrTheCancel() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = show(host).requireView()
        assertEquals("Reminder", view.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals("Remind me when it starts?", view.requireViewById<TextView>(R.id.message).text.toString())
        val options = view.requireViewById<ViewGroup>(R.id.optionContainer)
        // One child view is created per option string, so two options give two children.
        assertEquals(2, options.childCount)
        // Clicking the child at index 1 must report index 1 with its label, giving "3 1 Remove",
        // and close the dialog.
        options.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(host.supportFragmentManager.findFragmentByTag("yahoo"))

        // A second dialog on the same host is cancelled instead of answered, which must reach
        // onDialogCancelled with the same id.
        show(host).requireDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("3 1 Remove", "3 cancelled"), host.events)
        // Here view still belongs to the first, dismissed dialog, and its title stays visible.
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.title).visibility)
    }
}
