// Stand-in for the Canvass comments SDK (not served by any registry): the comments carousel view; no comments server, so it holds no messages.
package com.yahoo.canvass.widget.carousel.ui.view.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class Carousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    companion object {
        /** A tap on the carousel; with no messages there is no conversation to open. */
        @JvmStatic
        fun onCarouselClick(carousel: Carousel) {
        }
    }
}
