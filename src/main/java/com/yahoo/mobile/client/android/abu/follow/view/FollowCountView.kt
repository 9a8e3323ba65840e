/*
 * Shows a formatted follow count for the item it is bound to, using a layout that the constructor
 * inflates into itself. Item updates pass the item's count to setCount. A null item or a fetch
 * error leaves the current text in place.
 */
package com.yahoo.mobile.client.android.abu.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.abu.follow.R
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.utils.formatFollowingCount

class FollowCountView : FollowItemAwareView {
    private lateinit var countView: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.follow_view_text_follow_count, this)
        countView = findViewById(R.id.follow_count)
    }

    /**
     * Returns countView, which is bound when the layout is inflated in the constructor.
     */
    fun getTextView(): TextView {
        return countView
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Looks up the same id again after XML inflation, so countView points at the child present
        // once all children exist.
        countView = findViewById(R.id.follow_count)
    }

    override fun onFollowItemChanged(item: FollowDbItem?) {
        // A null item keeps the previous count instead of clearing it.
        if (item != null) {
            setCount(item.count)
        }
    }

    /**
     * Fetch errors are ignored here, so the last shown count stays.
     */
    override fun onGetItemError(item: FollowUiHelper.Item, e: Throwable) { }

    fun setCount(count: Int) {
        // Any negative count blanks the text. Zero and above are first turned into a count with a
        // unit by formatFollowingCount, then placed into the follow_count_format string.
        if (count < 0) {
            countView.text = ""
        } else {
            val countWithUnit = formatFollowingCount(context, count)
            countView.text = context.getString(R.string.follow_count_format, countWithUnit)
        }
    }
}
