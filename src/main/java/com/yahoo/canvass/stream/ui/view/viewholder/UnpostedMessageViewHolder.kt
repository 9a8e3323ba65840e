package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** Row of a message not posted yet; imageAttachmentView shows the image it carries. */
class UnpostedMessageViewHolder(
    val containerView: View,
    val imageAttachmentView: ImageView
) : RecyclerView.ViewHolder(containerView) {
    val context: Context = containerView.context
}
