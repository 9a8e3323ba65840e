/*
 * Seeds the shared store's "SectionList" with the fixed categories followed by three movable ones,
 * opens CategorySettingActivity on it under Robolectric, and reads the header rows and the movable
 * rows with their checked states. It then clicks one row and sends a touch down and up from a drag
 * handle to make a drag, finishes the activity, and compares the stored string and the count of
 * local broadcasts caught. The receiver is registered before the activity is built, so a broadcast
 * sent on leaving cannot be missed.
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.common.views.dslv.DragSortListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Category settings: CategorySettingActivity, opened by its manifest entry over a stored "SectionList", shows
 * the fixed categories first and the movable ones checked as stored; unselecting one and dragging another to the top
 * of the movable rows is saved on leaving, and the change is broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class CategorySettingActivityTest {

    @Test
    fun selectingAndDraggingIsSavedOnLeaving() {
        val app = RuntimeEnvironment.getApplication()
        // The fixed names come from NUM_DEFAULT_CATEGORY, so the test follows whatever count the
        // activity uses; with 2 the header would hold "Fixed1" and "Fixed2".
        val fixed = CategorySettingActivity.NUM_DEFAULT_CATEGORY
        val fixedNames = (1..fixed).map { "Fixed$it" }
        // Each entry is "name,flag" and entries are joined by ";"; a flag of 1 shows as checked
        // and 0 as unchecked, as the assertion below expects for World, Tech and Sports.
        SharedStore.getInstance().setString("SectionList", (fixedNames.map { "$it,1" } + listOf("World,1", "Tech,0", "Sports,1")).joinToString(";"))
        val changes = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { changes += intent }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(CategorySettingActivity.ACTION_UPDATE_CATEGORY))

        val activity = Robolectric.buildActivity(CategorySettingActivity::class.java, Intent(app, CategorySettingActivity::class.java)).setup().get()
        // Idling the main looper runs posted work, so the list's children exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.requireViewById<DragSortListView>(R.id.lvCategorySetting)
        // Child 0 of the list is read as a header group with one row per fixed category, so the
        // movable rows start at child 1.
        val header = list.getChildAt(0) as android.view.ViewGroup
        assertEquals(fixedNames, (0 until header.childCount).map { header.getChildAt(it).requireViewById<CheckedTextView>(R.id.text).text.toString() })
        val rows = (1 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("World" to true, "Tech" to false, "Sports" to true),
            rows.map { it.requireViewById<CheckedTextView>(R.id.text).let { t -> t.text.toString() to list.isItemChecked(list.getPositionForView(it)) } })

        // unselect "World", then drag "Sports" by its handle onto "World"
        list.performItemClick(rows[0], list.getPositionForView(rows[0]), 0)
        val handle = rows[2].requireViewById<View>(R.id.drag_handle)
        // The down event lands on the handle's horizontal centre and Sports' vertical centre; the
        // up event keeps x and moves y to World's centre, which is expected to put Sports first.
        touch(list, MotionEvent.ACTION_DOWN, handle.left + handle.width / 2f, rows[2].top + rows[2].height / 2f)
        touch(list, MotionEvent.ACTION_UP, handle.left + handle.width / 2f, rows[0].top + rows[0].height / 2f)

        activity.finish()
        shadowOf(Looper.getMainLooper()).idle()
        // Expected order: the fixed entries unchanged, then Sports,1 (moved up and still checked),
        // World,0 (unselected by the click), Tech,0.
        assertEquals((fixedNames.map { "$it,1" } + listOf("Sports,1", "World,0", "Tech,0")).joinToString(";"),
            SharedStore.getInstance().getString("SectionList", ""))
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        // The count is read after unregistering, so exactly one broadcast came from leaving.
        assertEquals(1, changes.size)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // obtain takes the event from a pool, so it is recycled once dispatched; down time and
        // event time are the same instant.
        MotionEvent.obtain(now, now, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }
}
