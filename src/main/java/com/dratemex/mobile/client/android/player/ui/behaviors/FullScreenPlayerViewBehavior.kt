package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.OrientationEventListener
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/** A PlayerView behavior that can launch a full screen video activity and listens for device
 * orientation changes while the player view is attached to a window.
 *
 * @param playerView the [PlayerView] instance this behavior will be associated with.
 * @param attrs optional inflated [AttributeSet] from a view inflated from a layout.
 * @param fragmentRef (Optional) weak-reference to the fragment containing the video being played.
 * @param keepScreenOnSpecAttrOverride as an alternative way to set KeepScreenOnPolicy
 * @param activity optional reference to activity (determined by default method)
 */
open class FullScreenPlayerViewBehavior @JvmOverloads constructor(playerView: PlayerView,
                                                                  attrs: AttributeSet?,
                                                                  fragmentRef: WeakReference<Fragment>? = null,
                                                                  keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
                                                                  activity: Activity? = ActivityUtil.scanForActivity(playerView.context)) :
    BasicPlayerViewBehavior(playerView, attrs, fragmentRef, keepScreenOnSpecAttrOverride, activity) {

    private var mLaunchedInLandscape = false

    /**
     * The sensor angle passed in is ignored. The decision uses the resource configuration's
     * orientation instead.
     */
    private val mOrientationListener: OrientationEventListener = object : OrientationEventListener(playerView.context) {
        override fun onOrientationChanged(orientation: Int) {
            // With no player bound there is nothing to hand to the full screen activity.
            val player = playerView.player ?: return
            // Enter full screen when shown in landscape while the view's window has focus
            val isLandscape = playerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Only a view whose window has focus launches full screen, so a window in the
            // background does not react to rotation.
            if (isLandscape && playerView.hasWindowFocus()) {
                if (!mLaunchedInLandscape) {
                    mLaunchedInLandscape = true
                    this@FullScreenPlayerViewBehavior.launchFullScreenActivity(player)
                }
            } else if (!isLandscape) {
                mLaunchedInLandscape = false
            }
        }
    }

    /**
     * Starts the activity first, then logs a FULLSCREEN screen mode event on the same player.
     */
    open fun launchFullScreenActivity(player: VDMSPlayer) {
        playerView.context.startActivity(FullscreenVideoActivity.create(playerView.context, player, false))
        player.logEvent(ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sensor callbacks run only while the view is attached. They are disabled on detach, so a
        // detached view never launches full screen.
        mOrientationListener.enable()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mOrientationListener.disable()
    }
}
