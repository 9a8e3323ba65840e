// Stand-in for the Canvass comments SDK (not served by any registry): a carousel card that shows only a message's image.
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class CarouselOnlyImageMessageViewHolder(val imageMessage: ImageView) : RecyclerView.ViewHolder(imageMessage) {
    val context: Context = imageMessage.context
}
