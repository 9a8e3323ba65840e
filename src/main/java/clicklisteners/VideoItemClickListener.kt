/*
 * Dispatches a View click to one of four behaviours selected by kind: a player click on the
 * provider video holder, a fullscreen toggle, a share click on the video item holder, or a
 * carousel message tap. The owner and arg are cast per branch, so a mismatched kind throws when
 * the view is clicked. The fullscreen branch does nothing at all when the toggle view has no
 * player.
 */
package clicklisteners

import android.content.Context
import android.view.View
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.player.ui.FullscreenToggleControlView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselMessageViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamListVideoViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.VideoItemViewHolder

// kind selects which click handler this listener dispatches to
class VideoItemClickListener(val owner: Any, val arg: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> ProviderStreamListVideoViewHolder.`handlePlayerClick`(owner as ProviderStreamListVideoViewHolder.EventListener, arg as ProviderStreamListVideoViewHolder, v);
            1 -> {
                val toggleView = owner as FullscreenToggleControlView
                val context = arg as Context
                val player = toggleView.player
                if (player != null) {
                    // When this flag is true, the tap launches fullscreen. When it is false, the
                    // tap finishes the Activity found from the context, if there is one.
                    val launchesFullScreen = toggleView.launchesFullScreen
                    val action = FullScreenToggleEvent.FullScreenToggleAction.TAP
                    // The toggle is logged before any action runs, using the flag value read at
                    // that moment.
                    toggleView.playerEventLogger.logFullScreenToggle(player, launchesFullScreen, action)
                    if (toggleView.launchesFullScreen) {
                        toggleView.launchFullScreen()
                    } else {
                        // scanForActivity may return null; then nothing is finished, but the icon
                        // below is still updated.
                        val activity = ActivityUtil.scanForActivity(context)
                        if (activity != null) {
                            activity.finish()
                        }
                    }
                    // The flag is read again after the action, so the icon reflects its current
                    // value: launchIconRes while it is true, exitIconRes otherwise.
                    if (toggleView.launchesFullScreen) {
                        toggleView.setImageResource(toggleView.launchIconRes)
                    } else {
                        toggleView.setImageResource(toggleView.exitIconRes)
                    }
                }
            }
            2 -> VideoItemViewHolder.`handleShareClick`(owner as VideoItemViewHolder.EventListener, arg as VideoItemViewHolder, v);
            else -> {
                // Every kind other than 0, 1 and 2 is treated as a carousel message tap. arg is
                // cast to Message only when a listener exists.
                val holder = owner as CarouselMessageViewHolder
                val listener = holder.carouselEventListener
                if (listener != null) {
                    listener.onMessageClicked(CarouselEventType.MESSAGE, arg as Message)
                }
            }
        }
    }
}
