/*
 * Keeps a RecyclerView in sync with submitted lists by computing DiffUtil results on the config's
 * background executor and applying them on the main thread. Each submitList call bumps a
 * generation counter. A finished diff commits its list and dispatches updates only if no newer
 * submission arrived in the meantime, so stale results are dropped. Null, first and forced
 * submissions skip diffing and update synchronously on the calling thread. Only diffed updates
 * notify the BatchingCallback afterwards.
 */
package landaZo.core.presentation.flow.conversation

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import java.util.concurrent.Executor

class SpotAsyncListDiffer<T>(
    private val listUpdateCallback: ListUpdateCallback,
    config: AsyncDifferConfig<T>,
    private val onDispatchCallback: BatchingCallback
) {
    /**
     * Wraps the adapter in an AdapterListUpdateCallback and builds a default config from the item
     * callback, so adapters can pass a DiffUtil.ItemCallback directly.
     */
    constructor(
        adapter: RecyclerView.Adapter<*>,
        diffCallback: DiffUtil.ItemCallback<T>,
        onDispatchCallback: BatchingCallback
    ) :
            this(AdapterListUpdateCallback(adapter), AsyncDifferConfig
                .Builder(diffCallback)
                .build(), onDispatchCallback)

    internal val mConfig: AsyncDifferConfig<T> = config

    @Suppress("WeakerAccess")
    internal val mMainThreadExecutor: Executor = MainThreadExecutor()

    /**
     * Generation of the latest submission. A diff whose captured generation no longer matches this
     * value is discarded on the main thread.
     */
    internal var mMaxScheduledGeneration: Int = 0

    @Suppress("WeakerAccess")
    var currentList: List<T> = emptyList()
        private set

    /**
     * Compared by identity, so resubmitting the same instance does nothing. currentList wraps this
     * instance without copying, so later changes to a submitted list show through to the adapter.
     */
    private var submittedList :List<T>? = null

    /**
     * isNewRealTimeMessagesAdding only affects content comparison while diffing. forceUpdateList
     * is ignored when the new list is null or nothing was submitted before.
     */
    fun submitList(newList: List<T>?, isNewRealTimeMessagesAdding: Boolean = false, forceUpdateList: Boolean = false) {
        val runGeneration = ++mMaxScheduledGeneration

        if (newList === submittedList) {
            // nothing to do (Note - still had to inc generation, since may have ongoing work)
            return
        }

        // Reports every old row as removed, so 12 rows give onRemoved(0, 12). With nothing
        // submitted before, the count is 0.
        if (newList == null) {
            val countRemoved = submittedList?.size
            submittedList = null
            currentList = emptyList()
            listUpdateCallback.onRemoved(0, countRemoved ?: 0)
            return
        }

        if (submittedList == null) {
            // fast simple first insert
            submittedList = newList
            currentList = Collections.unmodifiableList(newList)
            listUpdateCallback.onInserted(0, newList.size)
            return
        }

        // Skips diffing and reports the overlapping range as changed with no payload, plus any
        // size difference as inserts or removals, replacing the old list outright.
        if(forceUpdateList) {
            val oldSize = submittedList?.size ?: 0
            submittedList = newList
            currentList = Collections.unmodifiableList(newList)
            // For example, old 10 and new 14 give onChanged(0, 10) then onInserted(10, 4), while
            // old 14 and new 10 give onChanged(0, 10) then onRemoved(10, 4).
            listUpdateCallback.onChanged(0, minOf(oldSize, newList.size), null)
            if (newList.size > oldSize) {
                listUpdateCallback.onInserted(oldSize, newList.size - oldSize)
            } else if (oldSize > newList.size) {
                listUpdateCallback.onRemoved(newList.size, oldSize - newList.size)
            }
            return
        }

        // Captured now so the background diff compares against the list as it stood at submission,
        // even if submittedList changes before the diff runs.
        val oldList = submittedList
        val oldFirstItem = oldList?.firstOrNull()

        mConfig.backgroundThreadExecutor.execute {
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldList?.get(oldItemPosition)
                    val newItem = newList[newItemPosition]
                    return when {
                        // While real-time messages are being added, the new item equal to the old
                        // first item is forced to count as changed, so its row is rebound.
                        isNewRealTimeMessagesAdding && newItem == oldFirstItem -> false
                        oldItem != null && newItem != null -> {
                            mConfig.diffCallback.areContentsTheSame(oldItem, newItem)
                        }
                        oldItem == null && newItem == null -> true
                        else -> throw AssertionError()
                    }
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldList?.get(oldItemPosition)
                    val newItem = newList[newItemPosition]
                    return if (oldItem != null && newItem != null) {
                        mConfig.diffCallback.areItemsTheSame(oldItem, newItem)
                    } else oldItem == null && newItem == null
                    // If both items are null we consider them the same.
                }

                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    val oldItem = oldList?.get(oldItemPosition)
                    val newItem = newList[newItemPosition]
                    return if (oldItem != null && newItem != null) {
                        mConfig.diffCallback.getChangePayload(oldItem, newItem)
                    } else {
                        throw AssertionError()
                    }

                    // If both items are null we should not have received this callback.
                }

                override fun getOldListSize(): Int {
                    // This cannot be null, because the null case returned earlier in this same
                    // call.
                    return oldList!!.size
                }

                override fun getNewListSize(): Int {
                    return newList.size
                }
            })

            mMainThreadExecutor.execute {
                // Only the newest submission commits, so a slow older diff cannot overwrite a
                // newer list.
                if (mMaxScheduledGeneration == runGeneration) {
                    submittedList = newList
                    currentList = Collections.unmodifiableList(newList)
                    result.dispatchUpdatesTo(listUpdateCallback)
                    // Runs after the updates reach the ListUpdateCallback, and only on the diffing
                    // path.
                    onDispatchCallback.onDispatch()
                }
            }
        }
    }

    /**
     * Posts each runnable to the main looper and ignores a null command.
     */
    class MainThreadExecutor : Executor {
        private val mHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable?) {
            command?.let { mHandler.post(it) }
        }

    }

}
