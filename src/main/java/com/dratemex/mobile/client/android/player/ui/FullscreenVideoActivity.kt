package com.dratemex.mobile.client.android.player.ui

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * Shows a player full screen: the player handed to [create] moves into this activity's
 * [PlayerView]; in landscape the system bars are hidden and come back hidden 3 s after the user
 * shows them. Leaving hands the player back (it is not released).
 */
class FullscreenVideoActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView

    /** Hides the system bars again (posted after the user brought them back). */
    val systemUiTask = Runnable { toggleSystemUiVisibilityForFullscreen(relaxed = false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerView = PlayerView(this)
        playerView.setBackgroundColor(0xFF000000.toInt())
        setContentView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val player = PlayerRepository.getPlayerById(intent.getStringExtra(EXTRA_PLAYER_ID))
        if (player == null) {
            finish()
            return
        }
        playerView.bind(player)
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))
        applyOrientation(resources.configuration)
        if (intent.getBooleanExtra(EXTRA_LAUNCH_IN_PIP, false)) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    override fun onDestroy() {
        window.decorView.removeCallbacks(systemUiTask)
        if (::playerView.isInitialized) playerView.bind(null)
        super.onDestroy()
    }

    private fun applyOrientation(configuration: Configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleSystemUiVisibilityForFullscreen(relaxed = false)
        } else {
            window.decorView.removeCallbacks(systemUiTask)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Hides the status and navigation bars. Relaxed keeps the layout stable and lets a swipe show
     * the bars for a moment (immersive sticky); otherwise they stay hidden until the next touch.
     */
    fun toggleSystemUiVisibilityForFullscreen(relaxed: Boolean) {
        var flags = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        if (relaxed) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.systemUiVisibility = flags
    }

    companion object {
        private const val EXTRA_PLAYER_ID = "fullscreen_player_id"
        private const val EXTRA_LAUNCH_IN_PIP = "fullscreen_launch_in_pip"

        /** The intent that shows player full screen (in picture-in-picture when launchInPIP). */
        @JvmStatic
        fun create(context: Context, player: VDMSPlayer, launchInPIP: Boolean): Intent {
            PlayerRepository.putPlayer(player)
            val intent = Intent(context, FullscreenVideoActivity::class.java)
                .putExtra(EXTRA_PLAYER_ID, player.playerId)
                .putExtra(EXTRA_LAUNCH_IN_PIP, launchInPIP)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
