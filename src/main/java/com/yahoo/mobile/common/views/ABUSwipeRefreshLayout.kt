/*
 * A pull-to-refresh layout that sets its spinner colors when built: with XML attributes it reads
 * them from the ABUSwipeRefreshLayout styleable, and without them it uses the main brand color on
 * a white background. The resolveColor extension reads an attribute as a color, then as a color
 * resource id, and otherwise returns the given default.
 */
package com.yahoo.mobile.common.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.newsabu.R

/**
 * Extension of SwipeRefreshLayout
 * @see androidx.swiperefreshlayout.widget.SwipeRefreshLayout
 */
class ABUSwipeRefreshLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    init {
        if (attrs != null) {
            val attrArray = context.obtainStyledAttributes(attrs, R.styleable.ABUSwipeRefreshLayout)
            // index 1: color scheme color, index 0: progress background color
            setColorSchemeColors(attrArray.resolveColor(1, ContextCompat.getColor(context, com.yahoo.infohub.R.color.yahoo_color_main)))
            setProgressBackgroundColorSchemeColor(attrArray.resolveColor(0, Color.WHITE))
            // Recycled only after both colors are read, since the array must not be used once
            // recycled.
            attrArray.recycle()
        } else {
            setColorSchemeColors(ContextCompat.getColor(context, com.yahoo.infohub.R.color.yahoo_color_main))
            setProgressBackgroundColorSchemeColor(Color.WHITE)
        }
    }

    @ColorInt
    private fun TypedArray.resolveColor(index: Int, @ColorInt default: Int): Int {
        return try {
            // -1 equals opaque white, so hasValue tells a white attribute apart from an unset one.
            val hexColor = getColor(index, -1)
            if (hexColor != -1 || hasValue(index)) {
                hexColor
            } else {
                // Fallback lookup, reached only when getColor gave -1 for an attribute that
                // reports no value.
                val resId = getResourceId(index, -1)
                if (resId != -1) {
                    ContextCompat.getColor(context, resId)
                } else {
                    default
                }
            }
        } catch (e: Exception) {
            // Any failure while reading the attribute gives the default color, so construction
            // does not fail on a bad color value.
            default
        }
    }
}
