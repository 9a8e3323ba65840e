package com.yahoo.mobile.client.android.newsabu.content.engagementbar

import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.yahoo.mobile.client.android.newsabu.R

/**
 * Tints the engagement bar item's icon, by default with the bar's icon color.
 */
fun ImageView.updateDrawableColor(
    @ColorInt color: Int = ContextCompat.getColor(context, R.color.article_ui_sdk_engagement_bar_icon_color)
) {
    drawable?.mutate()?.setTint(color)
}

/**
 * Shows a spinner in place of the item's icon until the next icon is set.
 */
fun ImageView.loading() {
    val spinner = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(ContextCompat.getColor(context, R.color.article_ui_sdk_engagement_bar_icon_color))
        start()
    }
    setImageDrawable(spinner)
}
