/*
 * Binds one native ad from card data into an ad card, choosing an app-download layout or a
 * standard layout with a footer, and reports clicks and impressions to the ad unit. bindView hands
 * off to bindVisibility, which notifies the previously held ad of removal, stores the new ad and
 * carousel context, toggles views, loads images and finally calls notifyShown. The click listeners
 * set in init and the static companion helpers read the stored ad and adParams, so they report
 * nothing until an ad has been bound. adParams is rebuilt on every access from the carousel fields
 * and the holder's current adapter position.
 */
package com.yahoo.mobile.client.android.abu.tv.newscard.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.abu.common.ad.ui.isAppDownload
import com.yahoo.mobile.client.android.abu.common.ad.ui.isStandardAds
import com.yahoo.mobile.client.android.abu.common.ad.ui.loadImage
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.tvstream.makeRoundRectOutline
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * imageNameConst names the ad asset used for the main thumbnail; a mediaContainerRoundRadius of
 * zero or more rounds the media container, and a negative value skips it.
 */
open class NewsYmAdViewHolder<T : NewsYmAdCardData>(
    itemView: View,
    private val imageNameConst: String = "secHqImage",
    mediaContainerRoundRadius: Float = 0f,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The nullable views are ones a layout may omit, in which case findViewById returns null and
     * the safe calls below skip them.
     */
    private val sponsoredLabelTv: TextView? = itemView.findViewById(R.id.tv_stream_ymad_item_provider_label)
    private val sponsorNameTv: TextView? = itemView.findViewById(R.id.tv_stream_ymad_item_provider_name)
    private val adsTitleTv: TextView = itemView.findViewById(R.id.tv_stream_ymad_item_title)
    private val thumbnailIv: ImageView = itemView.findViewById(R.id.tv_stream_ymad_item_thumbnail)

    private val downloadContainer: ViewGroup = itemView.findViewById(R.id.tv_stream_ymad_item_download)
    private val downloadAppIcon: ImageView = itemView.findViewById(R.id.tv_stream_ymad_item_download_app_icon)
    private val downloadAppActionButton: TextView = itemView.findViewById(R.id.tv_stream_ymad_item_download_app_action)
    private val downloadAppName: TextView = itemView.findViewById(R.id.tv_stream_ymad_item_download_app_name)
    private val downloadAppRating: ImageView = itemView.findViewById(R.id.tv_stream_ymad_item_download_app_rating)
    private val downloadAppSponsor: TextView = itemView.findViewById(R.id.tv_stream_ymad_item_download_app_sponsor_name)
    private val downloadAppSpnsoredLabelName: TextView? = itemView.findViewById(R.id.tv_stream_ymad_item_download_provider_label)

    private val actionButton: TextView = itemView.findViewById(R.id.tv_stream_ymad_item_action_btn)

    private val footer: ViewGroup? = itemView.findViewById(R.id.tv_stream_ymad_item_footer)
    private val mediaContainer: View = itemView.findViewById(R.id.tv_stream_ymad_item_media_container)

    /**
     * The ad from the last bind, read by every click listener and replaced, after a removal
     * notice, on each bind.
     */
    private var ad: YahooNativeAdUnit? = null

    /**
     * Carousel context stored on each bind so adParams can build the right impression; the
     * position defaults to -1.
     */
    private var isCarouselItem = false
    private var carouselParentPosition = -1

    companion object {
        /** A tap on the ad card: the same ad click as the item view reports. */
        @JvmStatic
        fun onAdClicked(holder: NewsYmAdViewHolder<*>, view: View?) {
            holder.ad?.notifyClicked(holder.adParams)
        }

        /** A tap on the app-download action: the same call-to-action click as its button reports. */
        @JvmStatic
        fun onDownloadActionClicked(holder: NewsYmAdViewHolder<*>, view: View?) {
            holder.ad?.notifyCallToActionClicked(holder.adParams)
        }
    }

    init {
        itemView.setOnClickListener {
            ad?.notifyClicked(adParams)
        }
        actionButton.setOnClickListener {
            ad?.notifyCallToActionClicked(adParams)
        }
        downloadAppActionButton.setOnClickListener {
            ad?.notifyCallToActionClicked(adParams)
        }
        // The default 0f passes the check, so makeRoundRectOutline is still called with radius 0.
        mediaContainerRoundRadius
            .takeIf { it >= 0f }
            ?.let { radius ->
                makeRoundRectOutline(mediaContainer, radius)
            }
    }

    fun bindView(item: T,
                 isCarouselItem: Boolean = false,
                 carouselParentPosition: Int = -1,
                 containsDownloadAdInCarousel: Boolean = false) {
        bindVisibility(
            item,
            isCarouselItem,
            carouselParentPosition,
            containsDownloadAdInCarousel
        )
    }

    private fun bindVisibility(item: T,
                               isCarouselItem: Boolean,
                               carouselParentPosition: Int,
                               containsDownloadAdInCarousel: Boolean) {

        // Release the previously bound ad before binding the new one
        ad?.notifyRemoved()

        ad = item.ad
        this.isCarouselItem = isCarouselItem
        this.carouselParentPosition = carouselParentPosition

        // Shown only for a non-null ad that is an app download; the footer takes the opposite
        // state, so a null ad shows the footer.
        downloadContainer.isVisible = ad?.isAppDownload == true

        footer?.isVisible = downloadContainer.isVisible.not()

        // Keep the download area's space so carousel cards stay aligned
        if (isCarouselItem &&
            containsDownloadAdInCarousel &&
            downloadContainer.isVisible.not()
        ) {
            downloadContainer.isInvisible = true
        }

        // Both buttons start hidden so a recycled holder shows one only when the new ad has
        // call-to-action text.
        downloadAppActionButton.isVisible = false
        actionButton.isVisible = false

        ad?.run {
            if (isAppDownload) {
                // The icon is shown only when the ad has an icon URL, loaded with 4dp rounded
                // corners.
                appIcon?.url?.toString()
                    ?.let { url ->
                        ImageLoader.load(url)
                            .roundCorner(getDpInt(4))
                            .into(downloadAppIcon)
                        downloadAppIcon.isVisible = true
                    }
                    ?: run {
                        downloadAppIcon.isVisible = false
                    }

                downloadAppName.text = appName
                downloadAppSponsor.text = sponsor
                // The rating view's visibility follows the Boolean that loadImage returns for the
                // rating asset.
                downloadAppRating.isVisible = loadImage(
                    assetName = "secHqRatingImg",
                    thumbnailImageView = downloadAppRating
                )

                callToActionSection?.callToActionText?.let {
                    showCallToAction(downloadAppActionButton, it)
                }

                // Download ads fill the main thumbnail through loadImage with the configured asset
                // name.
                loadImage(
                    assetName = imageNameConst,
                    thumbnailImageView = thumbnailIv
                )
            }
        }

        thumbnailIv.isVisible = true

        // For standard ads, clearing the thumbnail first means a recycled holder does not keep the
        // old image when neither imageNameConst nor "secOrigImg" exists.
        ad?.takeIf { it.isStandardAds }
            ?.run {
                // Reset the thumbnail to the default placeholder
                ImageLoader
                    .load(null as String?)
                    .defaultPlaceholder()
                    .into(thumbnailIv)

                (getAsset(imageNameConst) ?: getAsset("secOrigImg"))
                    ?.run {
                        ImageLoader.load(value)
                            .fitCenter()
                            .into(thumbnailIv)
                    }

                callToActionSection?.callToActionText?.let {
                    showCallToAction(actionButton, it)
                }
            }

        // With a null ad the title and sponsor are set to null, clearing text left from a previous
        // bind.
        adsTitleTv.text = ad?.headline
        sponsorNameTv?.text = ad?.sponsor

        ad?.apply {
            // Carousel cards register their tracking view before the impression is reported.
            if (isCarouselItem) {
                setTrackingViewForCarouselCard(itemView, adParams)
            }
            notifyShown(adParams, itemView)
        }
    }

    private fun showCallToAction(view: TextView, text: String) {
        view.isVisible = true
        view.text = text
    }

    /**
     * Example: a carousel card bound with carouselParentPosition 5 at adapter position 2 builds
     * buildCarouselImpression(5, 2); a stream card at position 7 builds buildStreamImpression(7).
     * If the holder has no adapter position, absoluteAdapterPosition is RecyclerView.NO_POSITION.
     */
    private val adParams: AdParams
        get() = when {
            isCarouselItem -> AdParams.buildCarouselImpression(carouselParentPosition, absoluteAdapterPosition)
            else -> AdParams.buildStreamImpression(absoluteAdapterPosition)
        }
}
