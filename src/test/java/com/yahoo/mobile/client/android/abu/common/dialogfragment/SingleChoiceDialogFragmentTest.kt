/*
 * Checks the single-choice dialog in both button styles. show builds a fresh activity and
 * configures a dialog with request id 7, three choices, the second one checked by default, and a
 * listener. It then idles the main looper so the dialog's view exists. The listener records each
 * callback as a string in reports, so the tests compare the exact sequence of selected and
 * canceled calls.
 */
package com.yahoo.mobile.client.android.abu.common.dialogfragment

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The single-choice dialog: lists the choices with the default checked and reports the pick once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleChoiceDialogFragmentTest {

    /**
     * Two dialogs in the same test share this list, so the cancel check still sees the earlier
     * pick.
     */
    private val reports = mutableListOf<String>()
    private val listener = object : SingleChoiceDialogFragment.SingleChoiceListener {
        // Records the choice text rather than the index. For example, index 2 becomes "selected 7
        // Always".
        override fun onSelected(reqId: Int, index: Int, choices: List<String>) { reports += "selected $reqId ${choices[index]}" }
        override fun onCanceled(reqId: Int) { reports += "canceled $reqId" }
    }

    private fun show(style: SingleChoiceDialogFragment.ButtonType): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = SingleChoiceDialogFragment.getInstance(7).apply {
            setChoices(listOf("Off", "Wi-Fi only", "Always"))
            setDefaultSelected(1)
            setButtonStyle(style)
            setListener(listener)
        }
        dialog.show(activity.supportFragmentManager, SingleChoiceDialogFragment.TAG)
        // show only commits a transaction. Idling runs it, so requireView finds a view instead of
        // throwing.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView()
    }

    @Test
    fun okReportsTheCheckedChoiceOnce() {
        val view = show(SingleChoiceDialogFragment.ButtonType.TYPE_TWO_BUTTON)
        val group = view.requireViewById<RadioGroup>(R.id.rgSingleChoice)
        assertEquals(listOf("Off", "Wi-Fi only", "Always"), (0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text.toString() })
        // This compares the checked id with 1, the default index, which holds only if each radio
        // button's id equals its index.
        assertEquals(1, group.checkedRadioButtonId)
        (group.getChildAt(2) as RadioButton).performClick()
        // OK must report the button checked at that moment, index 2, not the default.
        view.requireViewById<View>(R.id.btnOk).performClick()
        // Lets any posted callback run before reports is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("selected 7 Always"), reports)
    }

    @Test
    fun cancelStyleReportsAPickAtOnceAndCancelOtherwise() {
        val view = show(SingleChoiceDialogFragment.ButtonType.TYPE_CANCEL_BUTTON)
        // The cancel style has no OK button, so a tap on a choice is expected to report the pick
        // at once.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.btnOk).visibility)
        (view.requireViewById<RadioGroup>(R.id.rgSingleChoice).getChildAt(0) as RadioButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("selected 7 Off"), reports)

        // A second dialog on a new activity. Its cancel adds one canceled entry after the earlier
        // pick.
        show(SingleChoiceDialogFragment.ButtonType.TYPE_CANCEL_BUTTON).requireViewById<View>(R.id.btnCancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("selected 7 Off", "canceled 7"), reports)
    }
}
