/*
 * Receives each lightbox zoom scale, with the gesture focus when known.
 */
package com.valsatec.article.ui.slideshow.lightbox.core.interfaces

interface IScaleChangedListener {
    fun onScale(scale: Float, focusX: Float? = null, focusY: Float? = null)
}
