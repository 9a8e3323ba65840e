/*
 * Binds one currently live video row: it picks the image URL that best fits the image view's
 * layout size, loads it with a placeholder and rounded corners, sets the program and video titles,
 * and formats the viewer count. A tap anywhere on the row goes to the supplied callback with the
 * view's context and the row's adapter position, so the callback's owner maps that position back
 * to its data.
 */
package com.yahoo.mobile.client.android.abu.tv.liveschedule.adapter.viewholder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.utils.StringFormatUtils
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.liveschedule.adapter.adapterdata.LiveScheduleCurrentLiveData
import com.yahoo.mobile.client.android.abu.tv.model.findBestMatchUrl

internal class CurrentLiveViewHolder(
    view: View,
    onClickListener: (Context, Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val image: ImageView = view.findViewById(R.id.image)
    private val programTitle: TextView = view.findViewById(R.id.program_title)
    private val videoTitle: TextView = view.findViewById(R.id.video_title)
    private val viewerNumber: TextView = view.findViewById(R.id.viewer_number)

    init {
        view.setOnClickListener {
            // bindingAdapterPosition is read when the click happens, not when the holder is built,
            // so a recycled holder reports its current row; it can be RecyclerView.NO_POSITION
            // (-1) if the item was removed before the click is handled.
            onClickListener(it.context, bindingAdapterPosition)
        }
    }

    fun bind(data: LiveScheduleCurrentLiveData) {
        image.layoutParams.run {
            // These come from the layout params, so they are pixels only when the layout gives
            // fixed sizes; match_parent or wrap_content would pass the negative constants -1 or -2
            // here.
            val width = this.width.toFloat()
            val height = this.height.toFloat()
            // Falls back to the original image when no resolution fits the view size
            (data.videoImage.findBestMatchUrl(width, height)
                ?: data.videoImage.getOriginImage()?.url)?.let {
                ImageLoader.load(it)
                    .placeholder(
                        ColorDrawable(
                            ContextCompat.getColor(itemView.context, R.color.common_placeholder_color_dark)
                        )
                    )
                    .roundCorner(
                        itemView.context.resources.getDimensionPixelSize(
                            R.dimen.tv_live_schedule_image_radius
                        )
                    )
                    .into(image)
            }
        }
        programTitle.text = data.programTitle
        videoTitle.text = data.videoTitle
        viewerNumber.text =
            StringFormatUtils.formatViewers(itemView.context, data.viewNumber, true, true)
    }
}
