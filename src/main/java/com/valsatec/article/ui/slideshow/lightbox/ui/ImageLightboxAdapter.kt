/*
 * A RecyclerView adapter that shows one pinch-zoomable image per page, each loaded with Glide from
 * the item's original url. Each holder keeps its own scale and applies it to the ImageView's
 * scaleX and scaleY. Every scale change is reported to the scale listener, and the end of a pinch
 * to the zoom-stopped listener. A zoom passed at construction is applied once, to whichever page
 * binds first, and then dropped.
 */
package com.valsatec.article.ui.slideshow.lightbox.ui

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IScaleChangedListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IZoomStoppedListener
import com.valsatec.article.ui.viewmodel.SlideshowImages

/**
 * Pages of the lightbox: one pinch-zoomable image per slide. [initialZoom] holds the scale and
 * focus to restore on the first bound page (scale 0 or null means no zoom).
 */
internal class ImageLightboxAdapter(
    private var items: List<SlideshowImages.SlideshowItem>,
    private val scaleChangedListener: IScaleChangedListener,
    private val zoomStoppedListener: IZoomStoppedListener,
    initialZoom: List<Float?>
) : RecyclerView.Adapter<ImageLightboxAdapter.ImageHolder>() {

    /**
     * Scale is at index 0 and focus x and y are at 1 and 2; the list is cleared on the first bind,
     * so later binds never reapply it.
     */
    private var pendingZoom: List<Float?>? = initialZoom

    /**
     * Only swaps the list that getItemCount and onBindViewHolder read; no notify call is made
     * here.
     */
    fun updateSlideItemList(newItems: List<SlideshowImages.SlideshowItem>) {
        items = newItems
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ImageHolder(image)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // Holders are recycled, so the zoom left by the page this holder showed before is cleared
        // before binding.
        holder.reset()
        pendingZoom?.let { zoom ->
            pendingZoom = null
            val scale = zoom.getOrNull(0) ?: 0f
            // Only a scale above 1 is restored. For example, [2.5, 100, 200] zooms to 2.5 around
            // (100, 200), while [0] or [1] leaves the page unzoomed. The restore goes through
            // setScale, so the scale listener is told about it too.
            if (scale > 1f) holder.setScale(scale, zoom.getOrNull(1), zoom.getOrNull(2))
        }
        Glide.with(holder.image).load(items[position].slideshowItemImage.originalUrl).into(holder.image)
    }

    inner class ImageHolder(val image: ImageView) : RecyclerView.ViewHolder(image) {
        private var scale = 1f
        private val detector = ScaleGestureDetector(image.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The pinch factor multiplies the current scale and the result is clamped to
                // 1..MAX_SCALE: 2 times 1.5 gives 3, while 3.5 times 1.5 gives 5.25 and is held at
                // 4.
                setScale((scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE), detector.focusX, detector.focusY)
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                zoomStoppedListener.onStop(scale)
            }
        })

        init {
            // Returning true consumes every event, so the explicit performClick on ACTION_UP is
            // what still fires the view's click.
            image.setOnTouchListener { view, event ->
                detector.onTouchEvent(event)
                // While zoomed, the page keeps the touch so the pager does not swipe.
                view.parent.requestDisallowInterceptTouchEvent(scale > 1f || event.pointerCount > 1)
                if (event.action == MotionEvent.ACTION_UP) view.performClick()
                true
            }
        }

        fun reset() {
            scale = 1f
            image.scaleX = 1f
            image.scaleY = 1f
        }

        fun setScale(newScale: Float, focusX: Float?, focusY: Float?) {
            scale = newScale
            // A null focus keeps the previous pivot; the pivot is in the image's own pixels.
            focusX?.let { image.pivotX = it }
            focusY?.let { image.pivotY = it }
            image.scaleX = newScale
            image.scaleY = newScale
            scaleChangedListener.onScale(newScale, focusX, focusY)
        }
    }

    companion object {
        private const val MAX_SCALE = 4f
    }
}
