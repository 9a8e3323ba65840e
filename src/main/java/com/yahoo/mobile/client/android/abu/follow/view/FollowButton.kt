/*
 * Shows a two-state follow toggle: one child is visible when the bound item is followed, the other
 * when it is not, and a tap asks the repository to flip that state. Item updates arrive through
 * onFollowItemChanged, which stores the item that the click handler later reads. A click before
 * any item arrives only does the login check. After each repository call the listener receives the
 * resulting state and whether the call succeeded.
 */
package com.yahoo.mobile.client.android.abu.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.utils.viewScope
import com.yahoo.mobile.client.android.abu.follow.R
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.FollowedItemInput
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class FollowButton : FollowItemAwareView {
    companion object {
        private const val TAG = "FollowButton"

        /**
         * A logged-out user only gets a login request and nothing changes. The repository call
         * runs in the view's coroutine scope, and a thrown exception goes to the handler's log, so
         * that failure produces no listener callback.
         */
        private fun onViewClicked(button: FollowButton, view: View) {
            if (!AccountHelper.getInstance().isUserLoggedIn) {
                AccountHelper.getInstance().requestLogIn()
                return
            }

            val item = button.item ?: return
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, "onViewClicked: $item", throwable)
            }
            button.viewScope.launch(exceptionHandler) {
                // Toggle the follow state and report the resulting state to the listener
                when (item.isFollowed) {
                    // An unknown state sends no request and skips the listener.
                    FollowState.UNKNOWN -> return@launch
                    FollowState.TRUE -> {
                        val isSuccess = FollowRepository.deleteFollowedItem(item.id, item.type)
                        // The listener is told the state after the attempt. For example, with TRUE
                        // and a successful delete it gets FALSE and true; if the delete fails it
                        // gets TRUE and false.
                        button.onClickedListener?.onFollowButtonClicked(view.context, item.id, item.type, if (isSuccess) FollowState.FALSE else FollowState.TRUE, isSuccess)
                    }
                    FollowState.FALSE -> {
                        val input = FollowedItemInput.newInstance(item)
                        val isSuccess = FollowRepository.createFollowedItem(input)
                        button.onClickedListener?.onFollowButtonClicked(view.context, item.id, item.type, if (isSuccess) FollowState.TRUE else FollowState.FALSE, isSuccess)
                    }
                }
            }
        }
    }

    internal var onClickedListener: OnClickedListener? = null
    /**
     * Visible only when the item's state is TRUE; falseView covers null items and UNKNOWN as well
     * as FALSE.
     */
    private lateinit var trueView: TextView
    private lateinit var falseView: TextView
    private var isDarkMode = false
    /**
     * Applied to both children in onFinishInflate; stays START when the attribute is absent.
     */
    private var gravity = Gravity.START
    private var item: FollowDbItem? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        loadAttrs(attrs)

        // loadAttrs must run before this line, because isDarkMode picks the layout; with null
        // attrs the light layout is used.
        View.inflate(context, if (isDarkMode) R.layout.follow_view_btn_follow_dark else R.layout.follow_view_btn_follow, this)
        trueView = findViewById(R.id.follow_button_true)
        falseView = findViewById(R.id.follow_button_false)

        this.setOnClickListener {
            Companion.onViewClicked(this@FollowButton, it)
        }
    }

    private fun loadAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        // If the gravity attribute is absent, the current gravity value is kept. The TypedArray is
        // recycled once both values are read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FollowButton, 0, 0)
        this.gravity = ta.getInt(R.styleable.FollowButton_android_gravity, gravity)
        this.isDarkMode = ta.getBoolean(R.styleable.FollowButton_darkMode, false)
        ta.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both children must use FrameLayout.LayoutParams for the gravity casts below.
        trueView = findViewById(R.id.follow_button_true)
        falseView = findViewById(R.id.follow_button_false)

        (trueView.layoutParams as FrameLayout.LayoutParams).gravity = this.gravity
        (falseView.layoutParams as FrameLayout.LayoutParams).gravity = this.gravity
    }

    override fun onFollowItemChanged(item: FollowDbItem?) {
        this.item = item
        // INVISIBLE rather than GONE keeps the hidden child's space, so the view's size does not
        // jump when the state toggles.
        if (item?.isFollowed == FollowState.TRUE) {
            trueView.visibility = View.VISIBLE
            falseView.visibility = View.INVISIBLE
        } else {
            trueView.visibility = View.INVISIBLE
            falseView.visibility = View.VISIBLE
        }
    }

    /**
     * A failed item fetch is only logged; the shown state and the stored item stay as they were.
     */
    override fun onGetItemError(item: FollowUiHelper.Item, e: Throwable) {
        Log.e(TAG, "onGetItemError: $item", e)
    }

    fun setClickedListener(listener: OnClickedListener?) {
        // Replaces any earlier listener; null stops results from being reported.
        this.onClickedListener = listener
    }

    interface OnClickedListener {
        fun onFollowButtonClicked(context: Context, id: String, type: FollowType, latestState: FollowState, isUpdatedSuccess: Boolean)
    }
}
