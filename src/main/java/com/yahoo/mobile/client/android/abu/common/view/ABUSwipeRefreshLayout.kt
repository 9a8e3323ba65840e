/*
 * A SwipeRefreshLayout whose spinner color and spinner background color are read from custom
 * attributes during construction. When attributes are present, init resolves both colors through
 * parseColor, falling back to the common main color resource and to white, and then applies them.
 * Without attributes, the same defaults are applied directly.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.abu.common.R
import kotlin.jvm.JvmOverloads

/**
 * A version of [SwipeRefreshLayout] that supports customizing color and progress background color with custom attrs.
 */
class ABUSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ABUSwipeRefreshLayout)
            val color = parseColor(
                typedArray,
                R.styleable.ABUSwipeRefreshLayout_progressIndicatorColor,
                ContextCompat.getColor(context, R.color.common_yahoo_color_main)
            )
            setColorSchemeColors(color)
            setProgressBackgroundColorSchemeColor(
                parseColor(
                    typedArray,
                    R.styleable.ABUSwipeRefreshLayout_progressBackgroundColor,
                    Color.WHITE
                )
            )
            // Recycling happens only after both colors are read, because the TypedArray must not
            // be touched once it is recycled.
            typedArray.recycle()
        } else {
            setColorSchemeColors(ContextCompat.getColor(context, R.color.common_yahoo_color_main))
            setProgressBackgroundColorSchemeColor(Color.WHITE)
        }
    }

    /**
     * Resolves a color attribute, returning defaultColor when it cannot be read.
     */
    @SuppressLint("ResourceType")
    @ColorInt
    private fun parseColor(typedArray: TypedArray, index: Int, defaultColor: Int): Int {
        return try {
            // -1 marks "no value" and equals opaque white, so hasValue tells the two apart.
            val colorFromTypedArray = typedArray.getColor(index, -1)
            when {
                // The checks run in order: an explicit color value (white included), then a color
                // resource reference, then the default.
                colorFromTypedArray != -1 || typedArray.hasValue(index) -> colorFromTypedArray
                typedArray.getResourceId(index, -1) != -1 ->
                    ContextCompat.getColor(context, typedArray.getResourceId(index, -1))
                else -> defaultColor
            }
        } catch (e: Exception) {
            // Any failure, such as a reference to a missing resource, yields the default instead
            // of breaking view construction.
            defaultColor
        }
    }
}
