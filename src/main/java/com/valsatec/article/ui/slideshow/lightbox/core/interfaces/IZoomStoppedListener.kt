/*
 * Receives the image scale reached when a pinch gesture ends.
 */
package com.valsatec.article.ui.slideshow.lightbox.core.interfaces

interface IZoomStoppedListener {
    fun onStop(scale: Float)
}
