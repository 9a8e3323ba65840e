/*
 * A horizontal row showing a channel avatar, a title and a viewer-count label, inflated from its
 * own layout on construction. bind sets the avatar image and title, and setTextColor recolours
 * both text labels together.
 */
package com.yahoo.mobile.client.android.abu.tv.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.livechat.ui.util.DisplayUtils
import com.yahoo.mobile.client.android.livechat.ui.view.AvatarView

class LiveChannelInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var avatarView: AvatarView
    private lateinit var tvTitle: TextView
    private lateinit var tvConcurrentViewer: TextView

    /**
     * Orientation is set before inflation, and init assigns the lateinit views, so bind and
     * setTextColor work as soon as the constructor returns.
     */
    init {
        orientation = HORIZONTAL
        init()
    }

    private fun init() {
        inflate(context, R.layout.tv_view_live_channel_info, this)

        avatarView = findViewById<AvatarView>(R.id.live_avatar).apply {
            diameter = DisplayUtils.toPixels(context, 32f)
        }
        tvTitle = findViewById(R.id.live_channel_title)
        tvConcurrentViewer = findViewById(R.id.live_followers)
    }

    fun bind(url: String?, title: String?) {
        // Only the url reaches the avatar; its other two arguments are passed as null.
        avatarView.bind(url, null, null)
        tvTitle.text = title
    }

    fun setTextColor(@ColorInt color: Int) {
        tvTitle.setTextColor(color)
        tvConcurrentViewer.setTextColor(color)
    }
}
