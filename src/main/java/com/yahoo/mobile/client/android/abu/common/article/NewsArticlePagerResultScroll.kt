package com.yahoo.mobile.client.android.abu.common.article

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Handy method for calling from contract delivered result method.
 */
internal fun NewsArticlePagerResultCallback.scrollToResult(result: NewsArticlePagerResultContract.Result) {
    val uuid = result.uuid
    // Need-to-know results always target position 0 instead of a looked-up index.
    val position = if (result.isNtkItem) {
        0
    } else {
        resultIndexFinder(uuid)
    }
    // -1: no matching item
    if (position == -1) return
    val rv = recyclerViewGetter() ?: return

    // Scroll after a 100 ms delay
    rv.postDelayed({
        // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
        val lm = rv.layoutManager as LinearLayoutManager

        // With no fully visible item both calls give -1, so the range is -1..-1 and the scroll
        // still runs.
        val firstVisiblePosition = lm.findFirstCompletelyVisibleItemPosition()
        val lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition()

        // If the position is not already on screen, scroll RecyclerView
        // to make it visible
        if (position !in firstVisiblePosition..lastVisiblePosition) {
            lm.scrollToPositionWithOffset(position, 0)
        }

        // If the result is for ntk item, call ntkResultHandler 50 ms later
        if (result.isNtkItem) {
            ntkResultHandler?.let {
                rv.postDelayed({ it(uuid) }, 50)
            }
        }
    }, 100)
}
