/*
 * Shows and hides a looping scanning-plane animation with a fade. show fades the view in through a
 * view-property animation and starts a fresh animated drawable whose callback restarts it each
 * time it ends. hide fades the view out with an AlphaAnimation kept in fadeAnimation and makes it
 * invisible when that ends. show reads fadeAnimation to tell whether a fade-out is running and, if
 * so, cancels it and keeps the current drawable.
 */
package com.mellabex.arsdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.mellabex.arsdk.R
import com.mellabex.arsdk.__.VisibilityToggle

/**
 * Tip indicator that show visually where to find a plane.
 */
class FindPlaneTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr), VisibilityToggle
{

    private var fadeAnimation: AlphaAnimation? = null

    init
    {
        // Starts transparent and invisible, so the first show fades in and starts the drawable.
        alpha = 0f
        visibility = View.INVISIBLE
        isClickable = false
    }

    override fun show()
    {
        var isInTransition = false
        fadeAnimation?.let {
            isInTransition = it.hasStarted() && !it.hasEnded()
        }

        // The listener is removed before cancelling so that ending the fade-out here does not make
        // the view invisible.
        fadeAnimation?.setAnimationListener(null)
        fadeAnimation?.cancel()

        if (!isInTransition && visibility == View.VISIBLE) return

        if (isInTransition) {
            // Mid fade-out the view is still visible, so full alpha is restored at once rather
            // than fading in again.
            alpha = 1f
        } else {
            alpha = 0f
            animate().alpha(1f).apply {
                duration = 300
            }
        }

        // A view caught mid fade-out keeps its running drawable.
        if (visibility == View.VISIBLE) return

        (this.drawable as? AnimatedVectorDrawableCompat)?.let { it.clearAnimationCallbacks(); it.stop() }

        val drawable = AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.scanning_plane_animation)

        drawable?.registerAnimationCallback(
            PlaneTipAnimationCallback(drawable))

        setImageDrawable(drawable)

        drawable?.start()

        visibility = View.VISIBLE
    }

    override fun hide()
    {
        var isInTransition = false
        fadeAnimation?.let {
            isInTransition = it.hasStarted() && !it.hasEnded()
        }

        // Skipped while a fade-out is running so that fade is not restarted.
        if ((visibility == View.INVISIBLE) || isInTransition) {
            return
        }

        fadeAnimation = AlphaAnimation(alpha, 0f).apply {
            duration = 300
        }

        fadeAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?)
            {
            }

            override fun onAnimationEnd(animation: Animation?)
            {
                visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animation?)
            {
            }
        })

        startAnimation(fadeAnimation)
    }

    /** Restarts the scanning animation each time it ends. */
    inner class PlaneTipAnimationCallback(private val compat: AnimatedVectorDrawableCompat)
        : Animatable2Compat.AnimationCallback()
    {
        override fun onAnimationEnd(drawable: Drawable?)
        {
            // Posted so the restart runs after this end callback has returned.
            post { compat.start() }
        }
    }
}
