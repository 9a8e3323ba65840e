package com.yahoo.mobile.client.android.abu.common.i13n

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.share.logging.Log
import kotlin.properties.Delegates

/**
 * Reports each adapter position once as it scrolls into view, by comparing the visible range with
 * the range seen on the previous check.
 */
abstract class RecycleViewImpressionLogger(val rv: RecyclerView) :
    RecyclerView.OnScrollListener() {

    companion object {
        const val TAG = "RecycleViewImpressionLogger"
        const val LOG_DELAY_TIME = 100L
    }

    var previousFirstVisible: Int by Delegates.notNull()
    var previousLastVisible: Int by Delegates.notNull()

    init {
        reset()
    }

    private fun handleRange(first: Int, last: Int) {
        for (i in first..last) {
            upload(i)
        }
    }

    private fun reset() {
        previousLastVisible = -1
        previousFirstVisible = -1
    }

    open fun log(shouldReset: Boolean) {
        if (shouldReset) {
            reset()
        }

        val mgr = rv.layoutManager
        if (mgr !is LinearLayoutManager) {
            Log.e(TAG, "Should use a LinearLayoutManager for the RecycleView.")
            return
        }

        val first = mgr.findFirstVisibleItemPosition()
        val last = mgr.findLastVisibleItemPosition()

        // -1 means no item is laid out; the previous range is kept for the next check.
        if (first == -1 || last == -1) return

        // Make sure previous data is not empty, then find out the additional display
        // range in last range.
        if (previousFirstVisible == -1 || previousLastVisible == -1) {
            handleRange(first, last)
        } else {
            // Both sides are reported. For example, previous 5..9 and now 3..11 uploads
            // 3, 4, 10 and 11. A range with no overlap is reported as a whole.
            if (first > previousLastVisible || last < previousFirstVisible) {
                handleRange(first, last)
            } else {
                if (first < previousFirstVisible) {
                    // scrolled up
                    handleRange(first, previousFirstVisible - 1)
                }
                if (last > previousLastVisible) {
                    // scrolled down
                    handleRange(previousLastVisible + 1, last)
                }
            }
        }

        // Update data for next range.
        previousFirstVisible = first
        previousLastVisible = last
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // Only vertical movement triggers a check; a purely horizontal scroll is ignored.
        if (dy == 0) return
        log(false)
    }

    abstract fun upload(position: Int)

    /**
     * Call upload on given range if item is visible
     */
    fun uploadRangeIfVisible(range: IntRange) {
        // Negative positions never pass this check. Only indices inside the last recorded visible
        // range are uploaded.
        if (range.first >= 0 && range.last >= 0) {
            // check if item is visible
            for (index in range) {
                if (previousFirstVisible <= index && index <= previousLastVisible) {
                    upload(index)
                }
            }
        }
    }
}
