/*
 * Checks the article font-size dialog under Robolectric. A bare AppCompatActivity hosts it, and
 * SharedStore is initialised on that activity's application so the dialog can read and write the
 * stored size. A local broadcast receiver records the size the dialog announces. The test shows
 * the dialog, drains the main looper so its view exists, checks the preselected button, then picks
 * the large size, presses OK and checks both the store and the broadcast.
 */
package com.yahoo.mobile.client.android.newsabu.fragment

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Article font size: the dialog shows the stored size; OK stores the choice and broadcasts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FontSizeDialogFragmentTest {

    @Test
    fun okStoresAndBroadcastsTheChosenSize() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The store must be ready before the dialog builds its view, because the preselected
        // button comes from the stored size; with nothing stored yet, the medium button is the one
        // checked.
        SharedStore.getInstance().init(activity.application)
        // -1 means nothing heard, so a missing broadcast or a broadcast without the extra fails
        // the last assertion.
        var broadcast = -1
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcast = intent.getIntExtra("key_fontsize", -1) }
        }, IntentFilter("com.yahoo.mobile.client.android.newstw.action.ACTION_CHANGE_FONTSIZE"))

        val dialog = FontSizeDialogFragment.getInstance()
        dialog.show(activity.supportFragmentManager, FontSizeDialogFragment.TAG)
        // show() only schedules the fragment transaction; idling the main looper runs it, so
        // requireView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        assertEquals(R.id.rbFontM, view.requireViewById<RadioGroup>(R.id.rgFontSize).checkedRadioButtonId)

        view.requireViewById<RadioButton>(R.id.rbFontL).performClick()
        view.requireViewById<android.view.View>(R.id.btnOk).performClick()
        // Lets the OK click's work and the dismissal finish before the store is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The default passed here is 1, so a run that stored nothing reads 1 and fails; picking
        // rbFontL must store 2.
        assertEquals(2, SharedStore.getInstance().getInt("PREFERENCE_FONT_SIZE_KEY", 1))
        assertEquals(2, broadcast)
    }
}
