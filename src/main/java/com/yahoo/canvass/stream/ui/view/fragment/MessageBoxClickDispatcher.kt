/*
 * Routes a click by its type code: 0 handles a tap on a StreamFragment's message box, 1 hands the
 * click to a static test handler, and any other code dismisses the target as a BottomSheetDialog.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.mobile.client.android.newsabu.ads.taboola.TaboolaAdsTestActivity

class MessageBoxClickDispatcher(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                run {
                    val fragment = target as StreamFragment

                    // A first tap only requests focus, so whatever reacts to the focus change
                    // decides about the keyboard; a tap on a box that already has focus shows the
                    // keyboard directly.
                    if (fragment.messageBox.isFocused) {
                        KeyboardUtils.showKeyboard(fragment.messageBox)
                    } else {
                        fragment.messageBox.requestFocus()
                    }
                }
            }
            1 -> {
                run {
                    TaboolaAdsTestActivity.onArticleAdTestClick(
                        target as TaboolaAdsTestActivity,
                        view
                    )
                }
            }
            else -> {
                (target as BottomSheetDialog).dismiss()
            }
        }
    }
}
