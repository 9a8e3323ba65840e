/*
 * Routes a click to one of eight actions by caseIndex: closing an ad, passing clicks to bottom
 * sheet, view holder, retry and sidebar handlers, closing a reply, toggling an ad dialog's volume,
 * or closing a hotspot modal. Case 6 keeps the volume state in the clicked ImageView's tag and
 * flips the icon, the tag and the listener event together. Any index above 6 treats target as a
 * Hotspot.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View
import android.widget.ImageView
import com.quatador.mobile.ads.midemex.panorama.Hotspot
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.mobile.client.android.abu.common.view.BottomFragment
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.VideoStreamRetryHintHolder
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import org.prebid.mobile.core.R
import org.prebid.mobile.rendering.interstitial.AdBaseDialog
import org.prebid.mobile.rendering.interstitial.DialogEventListener

class VolumeToggleHotspotClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> (target as SMAdPlacement).closeAdInContainer()
            1 -> return BottomFragment.onOutsideClick(target as BottomFragment, v)
            2 -> return NewsYmAdViewHolder.onActionButtonClicked(target as NewsYmAdViewHolder, v)
            3 -> return VideoStreamRetryHintHolder.onRetryClick(target as VideoStreamRetryHintHolder.RetryButtonClickListener, v)
            4 -> (target as ReplyActivity).closeReply()
            5 -> return TvTabFragment.onSidebarClick(target as TvTabFragment, v)
            6 -> {
                var self = target as AdBaseDialog
                // Without the event listener h the click does nothing, so the icon and tag stay
                // unchanged.
                if (self.h != null) {
                    // v must be an ImageView whose tag is a String, or one of these casts throws.
                    val view = v as ImageView
                    // The tag holds the current volume state, "off" or "on"
                    if ((view.tag as String) == "off") {
                        // With tag "off", MUTE is sent and the view switches to the volume-on icon
                        // and tag "on"; the next click sends UNMUTE and restores the off icon and
                        // tag.
                        self.h.onEvent(DialogEventListener.EventType.MUTE)
                        view.setImageResource(R.drawable.ic_volume_on)
                        view.tag = "on"
                    } else {
                        self.h.onEvent(DialogEventListener.EventType.UNMUTE)
                        view.setImageResource(R.drawable.ic_volume_off)
                        view.tag = "off"
                    }
                }
            }
            else -> {
                var self = target as Hotspot
                // With no hotspotListener set, the click has no effect.
                self.hotspotListener?.onModalClosed()
            }
        }
    }
}
