package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.yahoo.canvass.stream.ui.view.viewholder.TagViewHolder

class DialogActionListener(val dialog: Any, val target: Any, val key: Int) :
    View.OnClickListener {

    /**
     * Fixes key 1, so the dialog is dismissed before the web view activity finishes.
     */
    constructor(dialog: Dialog, activity: BaseWebViewActivity) : this(dialog, activity, 1)

    override fun onClick(view: View?) {
        when (key) {
            0 -> {
                (dialog as Dialog).dismiss()
                (target as Activity).finish()
            }
            1 -> {
                val webViewActivity = target as BaseWebViewActivity
                (dialog as Dialog).dismiss()
                webViewActivity.finish()
            }
            else -> {
                // For other keys, dialog is a TagViewHolder and target is the tag text. The click
                // does nothing when holder.tagClickListener is null.
                val holder = dialog as TagViewHolder
                val text = target as String
                holder.tagClickListener?.onTagClicked(text)
            }
        }
    }
}
