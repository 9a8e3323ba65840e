package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One trending tag in a list. A tap on the tag tells [tagClickListener] the tag's text (DialogActionListener with
 * the holder and the text); with no listener set the tap does nothing.
 */
class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface OnTagClickListener {
        fun onTagClicked(tag: String)
    }

    @JvmField
    var tagClickListener: OnTagClickListener? = null
}
