/*
 * The view's attach state drives observation: bindView registers a listener on the view, attaching
 * launches a coroutine in the view tree's lifecycle scope that gets the item's LiveData from
 * BookmarkRepository and observes it forever, and detaching cancels the job and removes the
 * observer. Binding another view stops observing for the old one first.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItem
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Ties a view to the bookmark of [uuid]: while the view is attached, every change of the item's
 * stored row reaches [listener] as its [BookmarkState].
 */
class BookmarkUiHelper(private val uuid: String, private val listener: Listener) {

    interface Listener {
        fun updateBookmarkState(bookmarkState: BookmarkState)
    }

    private var view: View? = null
    private var liveData: LiveData<BookmarkDbItem>? = null
    private var observeJob: Job? = null
    private val observer = Observer<BookmarkDbItem?> { onBookmarkItemChanged(it) }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            startObserving()
        }

        override fun onViewDetachedFromWindow(v: View) {
            stopObserving()
        }
    }

    fun bindView(view: View) {
        this.view?.let {
            stopObserving()
            it.removeOnAttachStateChangeListener(attachStateListener)
        }
        this.view = view
        view.addOnAttachStateChangeListener(attachStateListener)
        if (view.isAttachedToWindow) {
            startObserving()
        }
    }

    private fun onBookmarkItemChanged(item: BookmarkDbItem?) {
        // Rows of other items are ignored.
        if (item != null && item.uuid == uuid) {
            listener.updateBookmarkState(item.isSaved)
        }
    }

    private fun startObserving() {
        // A running job or a held LiveData means observing has started, so a second attach adds no
        // second observer.
        if (observeJob != null || liveData != null) {
            return
        }
        // A view with no lifecycle owner in its tree observes nothing until a later attach finds
        // one.
        val owner: LifecycleOwner = view?.findViewTreeLifecycleOwner() ?: return
        observeJob = owner.lifecycleScope.launch {
            liveData = BookmarkRepository.getBookmarkItem(uuid).also {
                // observeForever is not bound to a lifecycle, so removal rests on stopObserving
                // running on detach or rebind.
                it.observeForever(observer)
            }
        }
    }

    private fun stopObserving() {
        observeJob?.cancel()
        observeJob = null
        liveData?.removeObserver(observer)
        // Both fields end null so the next attach passes the guard in startObserving.
        liveData = null
    }
}
