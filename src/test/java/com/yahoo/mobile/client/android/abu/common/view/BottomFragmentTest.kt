/*
 * Checks BottomFragment in a plain activity. Its title, description and OK text come from the
 * BottomFragmentModule, the icon is GONE, and each button calls the listener, whose dismiss
 * removes the panel. The nested show builds a panel, attaches it to a container tagged with its
 * hash code, and idles so the panel's view exists. Two panels are shown in turn, one closed with
 * OK and one with the close icon, and reports records the order.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The bottom panel, shown the way MainControlActivity.showBottomPanel does, shows its texts and reports OK / close. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BottomFragmentTest {

    private val reports = mutableListOf<String>()

    @Test
    fun panelShowsItsTextsAndOkOrCloseReportsAndDismisses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The panel is attached into this container, which needs an id. generateViewId gives one
        // that is unique in the process.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        // As MainControlActivity.showBottomPanel: each button reports, then dismisses the panel.
        fun show(): BottomFragment {
            val panel = BottomFragment.newInstance(BottomFragmentModule("New: dark mode", "Try the dark theme tonight.", "Try it"))
            panel.setListener(object : BottomFragment.BottomFragmentClickListener {
                override fun onOkButtonClicked() { reports += "ok"; panel.dismiss() }
                override fun onCloseButtonClosed() { reports += "close"; panel.dismiss() }
            })
            // The hash code serves as a tag that differs per panel, so each panel's removal can be
            // checked by findFragmentByTag.
            panel.show(activity, container, panel.hashCode().toString())
            shadowOf(Looper.getMainLooper()).idle()
            return panel
        }

        val first = show()
        val view = first.requireView()
        assertEquals("New: dark mode", view.requireViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Try the dark theme tonight.", view.requireViewById<TextView>(R.id.tvDescription).text.toString())
        assertEquals("Try it", view.requireViewById<TextView>(R.id.tvOk).text.toString())
        // With only the three texts passed, the icon view must be hidden.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.ivIcon).visibility)
        view.requireViewById<View>(R.id.tvOk).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Null means dismiss removed the fragment from the fragment manager, not just hid its
        // view.
        assertNull(activity.supportFragmentManager.findFragmentByTag(first.hashCode().toString()))

        val second = show()
        second.requireView().requireViewById<View>(R.id.ivClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(second.hashCode().toString()))
        // Each click is reported exactly once, OK first.
        assertEquals(listOf("ok", "close"), reports)
    }
}
