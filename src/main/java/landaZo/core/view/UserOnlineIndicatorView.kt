/*
 * Draws an online badge as two concentric filled circles: an outer one in outerStrokeColor (white
 * unless changed) and an inner one in green. The geometry is computed in onSizeChanged and only
 * read in onDraw, so a draw before the first size change uses zero radii.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import kotlin.math.min

import landaZo.core.R

internal class UserOnlineIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var innerRadius: Float = 0f
    private var outerRadius: Float = 0f

    @ColorInt
    private val onlineColor = ContextCompat.getColor(context, R.color.landazo_core_medium_green)

    @ColorInt
    private var outerStrokeColor = ContextCompat.getColor(context, R.color.landazo_core_white)

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val saveCount = canvas?.save()

        // The outer circle is drawn first so the smaller inner circle covers its middle, leaving
        // only a ring of the outer color.
        paint.color = outerStrokeColor
        canvas?.drawCircle(centerX, centerY, outerRadius, paint)
        paint.color = onlineColor
        canvas?.drawCircle(centerX, centerY, innerRadius, paint)

        saveCount?.let {
            canvas?.restoreToCount(it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        centerX = width / 2f
        centerY = height / 2f
        // Fits the outer circle to the shorter side. A 20x16 view gets center (10, 8), outer
        // radius 8 and inner radius 8 × 0.60 = 4.8, which leaves a visible ring 3.2 wide.
        outerRadius = min(w, h) / 2f
        innerRadius = outerRadius * ONLINE_INDICATOR_INNER_SIZE_FACTOR
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Invalidates so the new ring color appears on the next draw.
     */
    fun setOuterStrokeColor(@ColorInt color: Int) {
        this.outerStrokeColor = color
        invalidate()
    }

    companion object {
        private const val ONLINE_INDICATOR_INNER_SIZE_FACTOR = 0.60f
    }
}
