/*
 * Draws a white, shadowed two-segment chevron across the view, with ends that move up and down as
 * an animation progress set from outside changes. setAnimationProgress stores the value and
 * schedules a redraw, and onDraw rebuilds the path from it each time.
 */
package com.mellabex.arsdk.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * Displays animated chevron which animates up and down.
 */
class AnimatedChevron @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    private var paint: Paint = Paint()
    private var animationProgress: Float = 0f
    private val path = Path()
    /**
     * Endpoints are inset by half this width plus shadowRadius so the round caps and shadow stay
     * inside the view.
     */
    private val strokeWidth = 8f
    private val shadowRadius = 1f

    init {
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.MITER
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
        if (!isInEditMode) {
            paint.setShadowLayer(shadowRadius,
                0f,
                0f,
                Color.BLACK)
        }
        // Software rendering lets the shadow layer apply to a path; hardware-accelerated drawing
        // supports it only for text on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    @SuppressLint("CanvasSize")
    override fun onDraw(canvas: Canvas) {
        path.reset()

        // "Map" animationProgress from [0,1] to range [-1,1]. 1 being up
        // 0 being center and -1 being flipped
        val progress = ((animationProgress * 2f) - 1)

        // Ends sit up to a third of half the height from the middle; for height 90 and
        // animationProgress 1, progress is 1 and both ends are at y 59.85, below the centre point
        // at 45, while 0.5 gives a flat line.
        path.moveTo(strokeWidth / 2f + shadowRadius,
            (canvas.height / 2f) + ((canvas.height / 2f * progress) * 0.33f))

        path.lineTo(canvas.width / 2f, canvas.height / 2f)

        path.lineTo(canvas.width - strokeWidth / 2f - shadowRadius,
            (canvas.height / 2f) + ((canvas.height / 2f * progress) * 0.33f))

        canvas.drawPath(path, paint)
    }

    fun setAnimationProgress(progress: Float) {
        animationProgress = progress
        postInvalidateOnAnimation()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
