package com.yahoo.mobile.client.android.abu.common.comments.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.abu.common.R

/**
 * The comment entry of a card: how many comments the item has. Taps go to the click listener its
 * owner sets.
 */
class CommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Shows [commentsCount] comments. */
    fun setup(commentsCount: Int) {
        text = resources.getString(R.string.common_comment_count, commentsCount)
    }
}
