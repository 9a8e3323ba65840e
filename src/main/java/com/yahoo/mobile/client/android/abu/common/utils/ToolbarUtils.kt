/*
 * Gives action bars and app bars a shared diagonal gradient and sets the status bar color.
 * setupCommonToolbar and setupCommonAppBar read the same two color resources and pass them to
 * getGradientDrawable. That drawable's shader factory calls getGradientShader every time the
 * drawable is resized, so the gradient always spans the current bounds. setupCommonToolbar does
 * nothing and returns null unless the Activity is an AppCompatActivity.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.abu.common.R

@JvmOverloads
fun Activity.setupCommonToolbar(toolbar: Toolbar, hasHomeButton: Boolean = true, hasTitle: Boolean = true): AppCompatActivity? {
    return (this as? AppCompatActivity)?.apply {
        val fromColor = ContextCompat.getColor(this, R.color.common_yahoo_actionbar_bg_start)
        val toColor = ContextCompat.getColor(this, R.color.common_yahoo_actionbar_bg_end)

        // setSupportActionBar must run first, because supportActionBar is only non-null after a
        // toolbar has been installed.
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(hasHomeButton)
            setDisplayHomeAsUpEnabled(hasHomeButton)
            setDisplayShowTitleEnabled(hasTitle)
            val gradientDrawable = getGradientDrawable(fromColor, toColor)
            setBackgroundDrawable(gradientDrawable)
        }
    }
}

private fun getGradientDrawable(startColor: Int, endColor: Int): Drawable {
    val shapeDrawable = PaintDrawable()
    shapeDrawable.shape = RectShape()
    // A factory is used instead of a fixed shader because the width and height are only known when
    // the drawable is sized.
    val shaderFactory: ShapeDrawable.ShaderFactory = object : ShapeDrawable.ShaderFactory() {
        override fun resize(width: Int, height: Int): Shader {
            return getGradientShader(startColor, endColor, width, height)
        }
    }
    shapeDrawable.shaderFactory = shaderFactory
    return shapeDrawable
}

private fun getGradientShader(startColor: Int, endColor: Int, width: Int, height: Int): Shader {
    // The gradient runs from the bottom-left (0, height) with the start color to the top-right
    // (width, 0) with the end color. CLAMP repeats the edge colors beyond those points.
    return LinearGradient(
        0f,
        height * 1.0f,
        width * 1.0f,
        0f,
        intArrayOf(startColor, endColor),
        floatArrayOf(0.0f, 1.0f),
        Shader.TileMode.CLAMP
    )
}

fun setStatusBarColor(
    context: Context,
    window: Window,
    @ColorRes colorResId: Int = R.color.common_yahoo_color_statusbar
) {
    val statusColor = ContextCompat.getColor(context, colorResId)
    // statusBarColor only takes effect while the window draws the system bar backgrounds, so this
    // flag is added first.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = statusColor
}

fun Activity.setupCommonAppBar(appBar: View) {
    // The colors are resolved through the view's own context, so that context's theme decides the
    // resource values.
    val context = appBar.context
    val fromColor = ContextCompat.getColor(context, R.color.common_yahoo_actionbar_bg_start)
    val toColor = ContextCompat.getColor(context, R.color.common_yahoo_actionbar_bg_end)
    appBar.background = getGradientDrawable(fromColor, toColor)
}
