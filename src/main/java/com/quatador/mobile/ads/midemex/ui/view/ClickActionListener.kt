/*
 * Routes a view click to one of two actions chosen by an integer, with the two untyped constructor
 * arguments cast to the types that action expects.
 */
package com.quatador.mobile.ads.midemex.ui.view

import android.content.Intent
import android.net.Uri
import android.view.View

import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model.TaboolaApiAdAsset
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.view.viewholder.CarouselMessageViewHolder

// actionType 0 opens a Taboola ad's URL; any other value reports an author click on a carousel message
class ClickActionListener(
    private val primary: Any,
    private val secondary: Any,
    private val actionType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                // These casts throw ClassCastException if primary and secondary do not match the
                // chosen action type.
                val taboolaAsset = primary as TaboolaApiAdAsset
                val adView = secondary as SMTaboolaNativeAdView

                // ACTION_VIEW lets the system pick the app that handles the asset URL.
                val defaultBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(taboolaAsset.url))
                adView.context?.startActivity(defaultBrowser)
            }
            else -> {

                // Here primary is the view holder and secondary the message, the reverse of case
                // 0's order, where the asset comes before the view.
                val holder = primary as CarouselMessageViewHolder
                val message = secondary as Message

                // Nothing happens if the holder has no carousel event listener.
                holder.carouselEventListener?.onMessageClicked(CarouselEventType.AUTHOR, message)
            }
        }
    }


}
