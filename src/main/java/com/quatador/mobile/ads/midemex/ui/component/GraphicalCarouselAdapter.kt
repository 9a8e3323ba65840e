package com.quatador.mobile.ads.midemex.ui.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset
import com.quatador.mobile.ads.midemex.utils.MiscUtils

/**
 * The pages of a graphical carousel ad: one card per image asset, with the asset's image, headline
 * and summary. The V2 graphical style uses its own card layout. Tapping a card makes it the ad's
 * current card (1 based) and reports the click.
 */
open class GraphicalCarouselAdapter(
    protected val context: Context,
    protected val multiImageAssets: List<MultiImageAsset>?,
    protected val ad: GraphicalLargeCardAd,
    protected val placementConfig: SMAdPlacementConfig?,
    protected val mainContainer: ViewGroup?
) : PagerAdapter() {

    override fun getCount(): Int = multiImageAssets?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    protected open fun cardLayoutId(): Int {
        return if (placementConfig?.enableGraphicalAdStyleV2 == true) {
            R.layout.graphical_carousel_card_view_mail_v2
        } else {
            R.layout.graphical_carousel_card_view
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val asset = multiImageAssets!![position]
        val card = LayoutInflater.from(context).inflate(cardLayoutId(), container, false)
        bindCard(card, asset)
        card.setOnClickListener {
            ad.updateAdParamsAndAdUnit(placementConfig, position + 1)
            ad.notifyClicked()
        }
        container.addView(card)
        return card
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** Fills the card's image, title and subtitle views that the layout has. */
    protected fun bindCard(card: View, asset: MultiImageAsset) {
        card.contentDescription = asset.headline
        card.findViewById<TextView>(R.id.tv_large_card_ad_title)?.text = asset.headline
        card.findViewById<TextView>(R.id.tv_large_card_ad_subtitle)?.text = asset.summary
        val imageView = card.findViewById<ImageView>(R.id.iv_large_card_image)
        val imageUrl = if (!TextUtils.isEmpty(asset.secHqImage)) asset.secHqImage else asset.secLargeImage
        if (imageView != null && !TextUtils.isEmpty(imageUrl) && MiscUtils.isValidContextForGlide(context)) {
            Glide.with(context).load(imageUrl).into(imageView)
        }
    }
}
