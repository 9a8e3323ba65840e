package com.yahoo.mobile.client.android.newsabu.view

import android.view.View
import android.widget.TextView

/**
 * Shows [count] as a badge; hidden when there is nothing unseen.
 */
fun TextView.updateUnseenCountView(count: Int) {
    if (count > 0) {
        text = count.toString()
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}
