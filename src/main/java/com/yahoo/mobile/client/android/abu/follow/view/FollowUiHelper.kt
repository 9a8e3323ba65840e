package com.yahoo.mobile.client.android.abu.follow.view

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import java.util.WeakHashMap

/**
 * Ties a view to one followed item: while the view is attached, every change of the item's stored
 * row reaches [listener]. A view is bound to one helper at a time; binding another unbinds this one.
 */
class FollowUiHelper(private val item: Item, private val listener: Listener) {

    /** The item a view shows, with the details the view was given. */
    class Item(val itemId: String, val followType: FollowType) {
        var displayName: String? = null
        var imageUrl: String? = null
        var alias: String? = null

        override fun toString(): String = "Item(itemId=$itemId, followType=$followType)"
    }

    interface Listener {
        fun updateFollowState(followDbItem: FollowDbItem?)
        fun onGetItemError(item: Item, e: Throwable)
    }

    private var view: View? = null
    private var liveData: LiveData<FollowDbItem?>? = null
    private val observer = Observer<FollowDbItem?> { listener.updateFollowState(it) }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            startObserving()
        }

        override fun onViewDetachedFromWindow(v: View) {
            stopObserving()
        }
    }

    fun bindView(view: View) {
        boundHelpers[view]?.unbind()
        boundHelpers[view] = this
        this.view = view
        view.addOnAttachStateChangeListener(attachStateListener)
        if (view.isAttachedToWindow) {
            startObserving()
        }
    }

    private fun unbind() {
        stopObserving()
        view?.removeOnAttachStateChangeListener(attachStateListener)
        view = null
    }

    private fun startObserving() {
        if (liveData != null) {
            return
        }
        try {
            liveData = FollowRepository.getFollowItem(item.itemId, item.followType).also {
                it.observeForever(observer)
            }
        } catch (e: Exception) {
            listener.onGetItemError(item, e)
        }
    }

    private fun stopObserving() {
        liveData?.removeObserver(observer)
        liveData = null
    }

    private companion object {
        val boundHelpers = WeakHashMap<View, FollowUiHelper>()
    }
}
