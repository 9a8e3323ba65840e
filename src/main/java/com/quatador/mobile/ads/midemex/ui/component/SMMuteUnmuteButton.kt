package com.quatador.mobile.ads.midemex.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.quatador.mobile.ads.midemex.R

/**
 * The mute toggle of a video ad card. It shows the muteDrawable attribute while the ad is muted
 * and the unmuteDrawable attribute while it plays with sound; the placement calls mute() or
 * unmute() to match the player.
 */
class SMMuteUnmuteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val muteDrawable: Drawable?
    private val unmuteDrawable: Drawable?

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SMMuteUnmuteButton, defStyleAttr, 0)
        try {
            muteDrawable = a.getDrawable(R.styleable.SMMuteUnmuteButton_muteDrawable)
            unmuteDrawable = a.getDrawable(R.styleable.SMMuteUnmuteButton_unmuteDrawable)
        } finally {
            a.recycle()
        }
    }

    fun mute() {
        setImageDrawable(muteDrawable)
    }

    fun unmute() {
        setImageDrawable(unmuteDrawable)
    }
}
