/*
 * Defers RecyclerView adapter change notifications until layout is done, and logs their exceptions
 * instead of throwing them. Each notify*Safely call goes through runAfterLayout, which waits
 * DELAY_IN_MS while the held RecyclerView is computing layout, and then through runSafely. A
 * failing notification disables the adapter and drops later calls until a posted task re-enables
 * it and refreshes every item. Posted tasks wait on one main-looper handler until they run or
 * dispose clears them.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import java.lang.ref.WeakReference

/**
 * A version of RecyclerView.Adapter which should make calls to `notify*` safer by delaying
 * their calls until after layout.
 */
abstract class SafeCanvassAdapter<T, VH : RecyclerView.ViewHolder>(recyclerView: RecyclerView) :
    CanvassAdapter<T, VH>() {

    /**
     * The RecyclerView is held weakly. Once it has been cleared, updates run at once and a failure
     * cannot schedule recovery.
     */
    @JvmField
    val recyclerViewRef: WeakReference<RecyclerView> = WeakReference(recyclerView)
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
    @JvmField
    var disabled = false

    fun runSafely(function: () -> Unit) {
        if (disabled) return
        try {
            function.invoke()
        } catch (throwable: Exception) {
            LoggingUtilsImpl.logHandledException(throwable)
            val recyclerView = recyclerViewRef.get()
            val adapter = recyclerView?.adapter
            // Only the first failure schedules recovery. With no adapter attached, disabled stays
            // false and later calls still run.
            if (adapter != null && (disabled.not())) {
                disabled = true
                // Re-enable and refresh the whole adapter once the failed update has passed
                handler.postDelayed(
                    {
                        disabled = false
                        adapter.notifyDataSetChanged()
                    },
                    DELAY_IN_MS
                )
            }
        }
    }

    fun runAfterLayout(function: () -> Unit) {
        val recyclerView = recyclerViewRef.get()
        if (recyclerView?.isComputingLayout == true) {
            // After 50 ms the update goes to runSafely without checking isComputingLayout again.
            handler.postDelayed({ runSafely(function) }, DELAY_IN_MS)
        } else {
            runSafely(function)
        }
    }

    /**
     * This also drops a pending re-enable, which leaves disabled true.
     */
    fun dispose() = handler.removeCallbacksAndMessages(null)

    fun notifyItemChangedSafely(position: Int, payload: Any? = null) {
        runAfterLayout { notifyItemChanged(position, payload) }
    }

    fun notifyItemInsertedSafely(position: Int) {
        runAfterLayout { notifyItemInserted(position) }
    }

    fun notifyItemMovedSafely(fromPosition: Int, toPosition: Int) {
        runAfterLayout { notifyItemMoved(fromPosition, toPosition) }
    }

    fun notifyItemRangeInsertedSafely(positionStart: Int, itemCount: Int) {
        runAfterLayout { notifyItemRangeInserted(positionStart, itemCount) }
    }

    fun notifyItemRangeRemovedSafely(positionStart: Int, itemCount: Int) {
        runAfterLayout { notifyItemRangeRemoved(positionStart, itemCount) }
    }

    fun notifyItemRemovedSafely(position: Int) {
        runAfterLayout { notifyItemRemoved(position) }
    }

    companion object {
        const val DELAY_IN_MS: Long = 50
    }
}
