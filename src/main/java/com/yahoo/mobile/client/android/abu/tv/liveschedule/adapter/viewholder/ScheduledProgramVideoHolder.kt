/*
 * Binds one scheduled video row: the image is chosen and loaded as in the live row, the titles are
 * copied, and the start date and time are rendered through string resources. The time is split
 * into an AM/PM prefix and a display hour, which two private helpers derive from the device's
 * 12/24-hour setting. That setting is read again on every bind, so rebinding rows picks up a
 * change. When any date part is zero, the date and time views are hidden together.
 */
package com.yahoo.mobile.client.android.abu.tv.liveschedule.adapter.viewholder

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.liveschedule.adapter.adapterdata.LiveScheduleScheduledData
import com.yahoo.mobile.client.android.abu.tv.model.findBestMatchUrl
import android.graphics.drawable.ColorDrawable

internal class ScheduledProgramVideoHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    private val image: ImageView = view.findViewById(R.id.image)
    private val scheduledDate: TextView = view.findViewById(R.id.scheduled_date)
    private val scheduledTime: TextView = view.findViewById(R.id.scheduled_time)
    private val programTitle: TextView = view.findViewById(R.id.program_title)
    private val videoTitle: TextView = view.findViewById(R.id.video_title)

    // AM/PM prefix with a trailing space, empty when the device uses 24-hour format
    private fun getAmPm(hour: Int): String {
        // The 24-hour check runs on each call, so getAmPm and getHourInt always agree within one
        // bind.
        return if (DateFormat.is24HourFormat(itemView.context)) ""
        else {
            // Hours 0 to 11 give AM and 12 to 23 give PM, so midnight (0) is AM and noon (12) is
            // PM.
            if (hour < 12) {
                "${itemView.context.getString(R.string.common_time_am)} "
            } else {
                "${itemView.context.getString(R.string.common_time_pm)} "
            }
        }
    }

    // Converts the hour to 12-hour clock unless the device uses 24-hour format
    private fun getHourInt(hour: Int): Int {
        // Hours above 12 are reduced and hour 0 becomes 12, e.g. 15 becomes 3 and 12 stays 12.
        return if (!DateFormat.is24HourFormat(itemView.context) && hour > 12) hour - 12
        else if (!DateFormat.is24HourFormat(itemView.context) && hour == 0) 12
        else hour
    }

    fun bind(data: LiveScheduleScheduledData) {
        image.layoutParams.run {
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
        // A zero year, month or day counts as a missing start date, and then the time is hidden
        // too, even though the hour and minute themselves are never checked.
        if (data.startDateYear == 0 || data.startDateMonth == 0 || data.startDateDayOfMonth == 0) {
            scheduledDate.visibility = View.GONE
            scheduledTime.visibility = View.GONE
        } else {
            // Visibility is set back to VISIBLE explicitly because a recycled holder may have been
            // hidden by an earlier row that had no date.
            scheduledDate.visibility = View.VISIBLE
            scheduledDate.text = itemView.context.getString(
                R.string.tv_live_schedule_scheduled_date_format,
                data.startDateYear,
                data.startDateMonth,
                data.startDateDayOfMonth
            )
            scheduledTime.visibility = View.VISIBLE
            // The arguments are the prefix string, the converted hour and the raw minute. For
            // example, 15:05 on a 12-hour device gives the PM text plus a space, hour 3 and minute
            // 5. Whether the minute is padded depends on the format string.
            scheduledTime.text = itemView.context.getString(
                R.string.tv_live_schedule_scheduled_time_format,
                getAmPm(data.startTimeHour),
                getHourInt(data.startTimeHour),
                data.startTimeMinute
            )
        }
        programTitle.text = data.programTitle
        videoTitle.text = data.videoTitle
    }
}
