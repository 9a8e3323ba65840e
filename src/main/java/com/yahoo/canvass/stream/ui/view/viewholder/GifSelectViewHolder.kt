package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.data.entity.gif.Gif

/** One gif of the gif picker; a tap hands the gif to gifSelectListener. */
class GifSelectViewHolder(
    containerView: View,
    val gifSelectListener: GifSelectListener
) : RecyclerView.ViewHolder(containerView) {

    interface GifSelectListener {
        fun onGifSelected(gif: Gif)
    }
}
