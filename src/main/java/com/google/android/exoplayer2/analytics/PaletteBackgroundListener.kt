package com.google.android.exoplayer2.analytics

import android.view.View

import androidx.palette.graphics.Palette

import com.google.android.exoplayer2.util.ListenerSet

// Dispatches an analytics event, or tints a view with the colour of a generated palette.
class PaletteBackgroundListener(val target: Any) : ListenerSet.Event<Any>, Palette.PaletteAsyncListener {
    override fun invoke(listener: Any) {
        DefaultAnalyticsCollector.h0(target as AnalyticsListener.EventTime, listener as AnalyticsListener)
    }

    /**
     * The vibrant swatch is preferred, then the dominant one. With no palette or neither swatch,
     * the view turns opaque black.
     */
    override fun onGenerated(palette: Palette?) {
        val frameLayout = target as View
        frameLayout.setBackgroundColor(
            palette?.getVibrantSwatch()?.getRgb() ?: palette?.getDominantSwatch()?.getRgb() ?: 0xFF000000.toInt()
        )
    }
}
