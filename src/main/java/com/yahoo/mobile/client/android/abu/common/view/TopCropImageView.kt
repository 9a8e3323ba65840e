/*
 * Scales an image to cover its padded area while keeping its aspect ratio, then crops it: a wider
 * image is centered horizontally, and a taller one keeps its top edge. The matrix is recomputed
 * only after a new drawable is set and once the view has a real size; the layout callbacks retry
 * until that happens.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that does top crop
 */
class TopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val TAG = "TopCropImageView"
    /**
     * Set by setImageDrawable and cleared only once a positive scale has been applied.
     */
    private var needRecomputeMatrix = false

    init {
        // MATRIX scaling is required, since recomputeImgMatrix does nothing under any other scale
        // type.
        scaleType = ScaleType.MATRIX
    }

    private fun recomputeImgMatrix() {
        if (!needRecomputeMatrix || scaleType != ScaleType.MATRIX) {
            return
        }
        val drawable = drawable ?: return

        val matrix = imageMatrix
        val scaleX: Float
        val scaleY: Float

        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        // For a 100x200 view and a 400x400 drawable, 400*200 > 400*100, so the scale is 200/400 =
        // 0.5; for a 200x100 view and a 100x400 drawable, the scale is 200/100 = 2 and the image
        // overflows downward.
        val scale = if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            // drawable is wide
            scaleX = viewHeight / drawableHeight.toFloat()
            scaleY = scaleX
            viewHeight / drawableHeight.toFloat()
        } else {
            // drawable is tall
            scaleX = viewWidth / drawableWidth.toFloat()
            scaleY = scaleX
            viewWidth / drawableWidth.toFloat()
        }
        matrix.setScale(scaleX, scaleY)

        // In the first example the scaled width is 200 against a view width of 100, so deltaX =
        // -(200-100)/2 = -50, which centers it; taller images get no vertical shift, so their top
        // stays visible.
        if (drawableWidth * scale > viewWidth) {
            val targetWidth = drawableWidth * scaleX
            val deltaX = -(targetWidth - viewWidth) / 2
            matrix.postTranslate(deltaX, 0f)
        }
        imageMatrix = matrix
        // Before layout the width and height are 0, so the scale is 0 and the flag stays set for
        // the next onLayout or setFrame.
        if (scale > 0) {
            needRecomputeMatrix = false
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        recomputeImgMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // This runs before the frame changes and uses the current size; onLayout retries with the
        // new size if the work is still pending.
        recomputeImgMatrix()
        return super.setFrame(l, t, r, b)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        needRecomputeMatrix = true
        recomputeImgMatrix()
    }
}
