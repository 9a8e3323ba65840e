/*
 * Routes a single View click to one of several handlers picked by the integer kind. The owner and
 * arg are untyped and are cast only at click time, so pairing them with the wrong kind throws a
 * ClassCastException when the view is tapped. Kinds 0 and 1 forward to static handlers on the view
 * holders, kind 2 reports a carousel reply tap, and any other kind closes an ad sheet.
 */
package clicklisteners

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselMessageViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamListStoryViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.VideoItemViewHolder

// kind selects which click handler this listener dispatches to
class StreamItemClickListener(val owner: Any, val arg: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0, 1 or 2 falls to the else branch, so an unknown value is treated
        // as the ad-close case rather than ignored.
        when (kind) {
            0 -> ProviderStreamListStoryViewHolder.`handleItemClick`(owner as ProviderStreamListStoryViewHolder.EventListener, arg as ProviderStreamListStoryViewHolder, v);
            1 -> VideoItemViewHolder.`handlePlayerClick`(owner as VideoItemViewHolder.EventListener, arg as VideoItemViewHolder, v);
            2 -> {
                val holder = owner as CarouselMessageViewHolder
                val listener = holder.carouselEventListener
                val message = arg as Message
                // The carousel listener is nullable; when it is absent, the reply tap is still
                // logged to analytics.
                if (listener != null) {
                    listener.onMessageClicked(CarouselEventType.REPLIES, message)
                }
                val scoreAlgo = MessageUtils.getScoreAlgo(message)
                val map = Analytics.populateStreamActionInfo(
                    message,
                    Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_reply", "open reply"),
                    holder.adapterPosition
                )
                // The reply count is added to the map returned by populateStreamActionInfo, so it
                // is sent with the common params in the logged event.
                map["reply_count"] = message.reactionStats.replyCount
                Analytics.logEvent("canvass_carousel_reply_tap", true, Config.EventTrigger.TAP, map)
            }
            else -> {
                val manager = owner as IxreLorManager
                val listenerRef = manager.listenerRef
                // The reference or its referent may be null; the hide callback is then skipped,
                // but onIxreLorHidden and dismiss still run.
                if (listenerRef != null && listenerRef.get() != null) {
                    // The reference is read again here, and the safe call still skips the hide
                    // callback if get() now returns null.
                    manager.listenerRef.get()?.onIxreLorAdHide()
                }
                // Runs whether or not the hide callback fired, and always before the bottom sheet
                // is dismissed.
                manager.showCloseToast()
                (arg as BottomSheetDialog).dismiss()
            }
        }
    }
}
