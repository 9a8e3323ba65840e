/*
 * Turns one `View.OnClickListener` class into several click actions, chosen by the integer `kind`
 * given at construction. `onClick` casts `target` to the type that `kind` expects and runs that
 * type's action. A target of the wrong type throws `ClassCastException` only when the click
 * happens. Any `kind` outside the named constants takes the final branch and is treated as a
 * `VideoCreativeView`.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.yahoo.canvass.widget.trendingtags.ui.view.views.Tooltip
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.viewholder.SearchVideoItemViewHolder
import com.yahoo.mobile.client.android.newsabu.popup.SuperAppPopupDialogFragment

import org.prebid.mobile.rendering.video.VideoCreativeView

/**
 * Click listener that routes a click to [target] according to [kind].
 */
class AdClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // For example, `AdClickDispatcher(placement, AD_CLICKED)` dispatches `AD_CLICKED` to the
        // placement, and a kind of 7 reaches the `else` branch.
        when (kind) {
            // A null popup window makes this branch do nothing.
            TOOLTIP_FEEDBACK_CANCEL -> (target as Tooltip).let { it.popupWindow?.dismiss() }
            AD_CLICKED -> {(target as SMAdPlacement).dispatchAdEvent(SMAdPlacement.AdEvent.AD_CLICKED)}
            SEARCH_BOX_CLICK -> (target as SearchVideoItemViewHolder).let { SearchVideoItemViewHolder.onItemClick(it, view) }
            COMMENT_OPTION_CLICK -> (target as SuperAppPopupDialogFragment).let { SuperAppPopupDialogFragment.onPopupClick(it, view) }
            SNACKBAR_DISMISS -> (target as Snackbar).dismiss()
            else -> (target as VideoCreativeView).let { it.a() }
        }
    }

    /**
     * Values 0 to 4 select the named branches; no constant exists for the default branch.
     */
    internal companion object {
        const val AD_CLICKED = 0
        const val TOOLTIP_FEEDBACK_CANCEL = 1
        const val SEARCH_BOX_CLICK = 2
        const val COMMENT_OPTION_CLICK = 3
        const val SNACKBAR_DISMISS = 4
    }
}
