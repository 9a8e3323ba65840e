package com.yahoo.mobile.client.android.abu.video.playerview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.yahoo.mobile.client.android.abu.video.R

/**
 * The share button on a player view; its owner sets what a tap does and when it shows.
 */
class AbuShareControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IPlayerControl {

    private var player: VDMSPlayer? = null

    init {
        setImageResource(R.drawable.fuji_share)
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }
}
