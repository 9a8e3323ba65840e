package com.yahoo.mobile.client.android.abu.curation.bookmark.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.abu.curation.R
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItem
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The save button of a content item. It shows the item's saved state from the local bookmark table
 * (kept up to date while the button is set up for that item) and, on click, saves or unsaves the
 * item; the outcome goes to the [EventListener].
 */
class BookmarkButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Told after each click: the item's id, whether the server took the change, and the item's
     * state now (the new state on success, the old one on failure).
     */
    interface EventListener {
        fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState)
    }

    private var eventListener: EventListener? = null
    private var uuid: String? = null
    private var type: BookmarkType? = null
    private var state: BookmarkState = BookmarkState.STATE_UNKNOWN

    private var stateLiveData: LiveData<BookmarkDbItem>? = null
    private var setupJob: Job? = null
    private var isUpdating = false

    private val stateObserver = Observer<BookmarkDbItem?> { dbItem ->
        // Rows of a previous item may still arrive after a rebind; only the current item counts.
        if (dbItem != null && dbItem.uuid == uuid) {
            showState(dbItem.isSaved)
        }
    }

    init {
        showState(BookmarkState.STATE_UNKNOWN)
        setOnClickListener { toggle() }
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    /**
     * Points the button at the item [uuid] of [type]; the shown state follows the item's row.
     */
    fun setup(uuid: String, type: BookmarkType) {
        if (this.uuid == uuid && this.type == type) return
        this.uuid = uuid
        this.type = type
        showState(BookmarkState.STATE_UNKNOWN)
        observeState()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeState()
    }

    override fun onDetachedFromWindow() {
        stopObserving()
        super.onDetachedFromWindow()
    }

    private fun observeState() {
        stopObserving()
        val id = uuid ?: return
        val owner: LifecycleOwner = findViewTreeLifecycleOwner() ?: return
        setupJob = owner.lifecycleScope.launch {
            val liveData = BookmarkRepository.getBookmarkItem(id)
            if (id != uuid) return@launch
            stateLiveData = liveData
            liveData.observe(owner, stateObserver)
        }
    }

    private fun stopObserving() {
        setupJob?.cancel()
        setupJob = null
        stateLiveData?.removeObserver(stateObserver)
        stateLiveData = null
    }

    private fun toggle() {
        val id = uuid ?: return
        val bookmarkType = type ?: return
        if (isUpdating) return
        val owner = findViewTreeLifecycleOwner() ?: return
        val wasSaved = state == BookmarkState.STATE_SAVED
        isUpdating = true
        // Shown at once; the repository rolls the row back if the server refuses.
        showState(if (wasSaved) BookmarkState.STATE_UNSAVED else BookmarkState.STATE_SAVED)
        owner.lifecycleScope.launch {
            val isSuccess = if (wasSaved) {
                BookmarkRepository.deleteBookmarkItem(id)
            } else {
                BookmarkRepository.addBookmarkItem(id, bookmarkType)
            }
            isUpdating = false
            val latestState = when (isSuccess) {
                true -> if (wasSaved) BookmarkState.STATE_UNSAVED else BookmarkState.STATE_SAVED
                false -> if (wasSaved) BookmarkState.STATE_SAVED else BookmarkState.STATE_UNSAVED
            }
            if (id == uuid) {
                showState(latestState)
            }
            eventListener?.onBookmarkButtonClick(id, isSuccess, latestState)
        }
    }

    private fun showState(newState: BookmarkState) {
        state = newState
        val isSaved = newState == BookmarkState.STATE_SAVED
        isSelected = isSaved
        setImageResource(if (isSaved) R.drawable.common_ic_bookmark_saved else R.drawable.common_ic_bookmark_unsaved)
    }

    companion object {
        /** A click on [button] routed through a shared click listener: saves or unsaves its item. */
        @JvmStatic
        fun onButtonClick(button: BookmarkButton, view: View) = button.toggle()
    }
}
