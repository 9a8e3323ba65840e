/*
 * Frame layout base that reacts to the follow state of one item. setup creates a FollowUiHelper
 * for the item's id and type and binds it to this view. Helper callbacks then go to the two
 * abstract hooks that subclasses implement. A repeat call with the same id and type changes
 * nothing, so a new display name, image or alias is ignored until the id or type changes.
 */
package com.yahoo.mobile.client.android.abu.follow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowType

abstract class FollowItemAwareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    abstract fun onFollowItemChanged(item: FollowDbItem?)
    abstract fun onGetItemError(item: FollowUiHelper.Item, e: Throwable)

    private var followUiHelper: FollowUiHelper? = null

    private var item: FollowUiHelper.Item? = null

    fun setup(
        itemId: String,
        type: FollowType,
        displayName: String? = null,
        imageUrl: String? = null,
        alias: String? = null
    ) {
        // On the first call item is null, so the comparison sees null against a non-null id and a
        // helper is always built.
        if (item?.itemId != itemId || item?.followType != type) {
            item = FollowUiHelper.Item(itemId, type).apply {
                this.displayName = displayName
                this.imageUrl = imageUrl
                this.alias = alias
            }
            val listener = object : FollowUiHelper.Listener {
                override fun updateFollowState(followDbItem: FollowDbItem?) {
                    onFollowItemChanged(followDbItem)
                }

                override fun onGetItemError(item: FollowUiHelper.Item, e: Throwable) {
                    // Errors that arrive while the view is detached are dropped instead of
                    // reaching the subclass hook.
                    if (isAttachedToWindow) {
                        this@FollowItemAwareView.onGetItemError(item, e)
                    }
                }

            }
            followUiHelper = FollowUiHelper(item!!, listener)
                .apply {
                    bindView(this@FollowItemAwareView)
                }
        }
    }
}
