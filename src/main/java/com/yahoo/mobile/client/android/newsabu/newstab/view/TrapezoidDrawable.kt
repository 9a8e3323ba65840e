/*
 * Draws a trapezoid filled with a two-color diagonal gradient. The constructor's type picks the
 * cut corner: SHORTER_BOTTOM_RIGHT moves the bottom-right corner in by the right padding, and
 * SHORTER_TOP_LEFT moves the top-left corner in by the left padding. setColors and setPadding only
 * store values that draw reads on each pass, and neither calls invalidateSelf.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

class TrapezoidDrawable(private var mType: Int) : Drawable() {

    companion object {
        private val TAG = TrapezoidDrawable::class.java.simpleName
        /**
         * the top edge is shortened at its left end by the left padding.
         */
        const val SHORTER_TOP_LEFT = 2
        /**
         * the bottom edge is shortened at its right end by the right padding.
         */
        const val SHORTER_BOTTOM_RIGHT = 1
    }

    private var mColor: IntArray = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT)
    private var mPadding: Rect = Rect(0, 0, 0, 0)

    override fun draw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)
        val bounds = bounds
        val path = Path()
        // With bounds (0,0,100,40) and a right padding of 20, SHORTER_BOTTOM_RIGHT traces (0,0),
        // (100,0), (80,40), (0,40). Any other type returns before anything is painted.
        when (mType) {
            SHORTER_BOTTOM_RIGHT -> {
                val right_x = bounds.right - mPadding.right
                path.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
                path.lineTo(bounds.right.toFloat(), bounds.top.toFloat())
                path.lineTo(right_x.toFloat(), bounds.bottom.toFloat())
                path.lineTo(bounds.left.toFloat(), bounds.bottom.toFloat())
            }
            SHORTER_TOP_LEFT -> {
                val left_x = bounds.left + mPadding.left
                path.moveTo(left_x.toFloat(), bounds.top.toFloat())
                path.lineTo(bounds.right.toFloat(), bounds.top.toFloat())
                path.lineTo(bounds.right.toFloat(), bounds.bottom.toFloat())
                path.lineTo(bounds.left.toFloat(), bounds.bottom.toFloat())
            }
            else -> return
        }
        path.close()
        val paint = Paint()
        // The gradient runs from the bottom-left (start color) to the top-right (end color). Its
        // points are not offset by bounds.left or bounds.top. CLAMP keeps the end colors past the
        // line's ends.
        val shader = LinearGradient(0F, (bounds.height() * 1.0F), (bounds.width() * 1.0F), 0F,
                                    mColor, floatArrayOf(0F, 1.0F), Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
    }

    /**
     * Alpha and color filters are ignored, and getOpacity reports TRANSLUCENT whatever colors are
     * set.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun setColors(startColor: Int, endColor: Int) {
        mColor = intArrayOf(startColor, endColor)
    }

    fun setPadding(rect: Rect) {
        mPadding = rect
    }
}
