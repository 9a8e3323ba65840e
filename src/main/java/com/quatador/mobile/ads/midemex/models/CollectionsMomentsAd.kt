/*
 * Models a collection ad made of several image assets, backed either by a list of SM native ads or
 * by a list of Yahoo native ad units, and binds it to an inflated layout. Each constructor fills
 * exactly one of those lists and leaves the other null. Every method picks its list from
 * `isNativeAdProvidersEnabled` at call time, so that flag must agree with the constructor used, or
 * lookups find a null list and skip their work. `bindCollectionAd` loads the thumbnail for each
 * tile with Glide and attaches a click listener. The listeners shown for the main image and tiles
 * two and three call `updateCollectionAdUnit` with index 0, 1 or 2 before reporting the click.
 */
package com.quatador.mobile.ads.midemex.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.asset.MultiImageAsset
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAdParams
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.quatador.mobile.ads.midemex.utils.MiscUtils

class CollectionsMomentsAd : GraphicalLargeCardAd {
    /**
     * Position-indexed image assets; thumbnails come from `secLargeImage`, and the list size is
     * the item count whatever the length of the ad lists.
     */
    private val assets: ArrayList<MultiImageAsset>
    /**
     * Non-null only when the SM-ad constructor was used; `yahooNativeAdUnits` is then null, and
     * the other constructor does the reverse.
     */
    private val smNativeAds: List<SMNativeAd>?
    private val portraitBackground: String?
    private val yahooNativeAdUnits: List<YahooNativeAdUnit>?

    constructor(assets: ArrayList<MultiImageAsset>, yahooNativeAdUnits: List<YahooNativeAdUnit>?,
                isCollectionLargeCard: Boolean, portraitBackground: String?) : super(assets, yahooNativeAdUnits){
        mIsCollectionMoments = true
        this.assets = assets
        this.yahooNativeAdUnits = yahooNativeAdUnits
        this.portraitBackground = portraitBackground
        smNativeAds = null;
        setIsCollectionLargeCard(isCollectionLargeCard)
    }

    /**
     * constructor for creating the collection ad
     *
     * @param assets      The assets
     * @param smNativeAds The new SM native ads
     */
    constructor(assets: ArrayList<MultiImageAsset>, smNativeAds: List<SMNativeAd>?,
                portraitBackground: String?, isCollectionLargeCard: Boolean) : super(smNativeAds, assets) {
        mIsCollectionMoments = true
        this.assets = assets
        this.smNativeAds = smNativeAds
        this.portraitBackground = portraitBackground
        yahooNativeAdUnits = null
        setIsCollectionLargeCard(isCollectionLargeCard)
    }

    fun getAdUnitCount(): Int {
        return assets.size
    }

    /**
     * Returns null when the chosen list is null or `position` is out of range, because `getOrNull`
     * is used; the SM path reads `ctaHeadline`, the Yahoo path reads `headline`.
     */
    fun getCollectionAdHeadline(position: Int): String? {
        var headline: String? = null
        if (isNativeAdProvidersEnabled) {
            smNativeAds?.getOrNull(position)?.let {
                headline = it.ctaHeadline
            }
        } else {
            yahooNativeAdUnits?.getOrNull(position)?.let {
                headline = it.headline
            }
        }
        return headline
    }

    /**
     * There is no bounds check, so a position at or past the asset count throws
     * IndexOutOfBoundsException. `bindCollectionAd` reads indexes 1 to 4 whenever those tile views
     * exist.
     */
    fun getCollectionItemThumbnail(position: Int): String {
        return assets[position].secLargeImage
    }

    /**
     * Switches the current unit only when the position is inside the list; otherwise the previous
     * unit stays selected. The impression parameters are then built from that unit's assetId,
     * tagged with the requested position.
     */
    fun updateAdParamsAndAdUnit(collectionItemPosition: Int) {
        var assetIdString: String? = null
        if (isNativeAdProvidersEnabled) {
            smNativeAds?.let {
                if (collectionItemPosition < it.size) {
                    updateCollectionAdUnit(collectionItemPosition)
                }
            }
            // The assetId is read from the SM ad's own Yahoo unit; if either is missing, the macro
            // gets no `sa` part.
            mSMNativeAd.getYahooNativeAdUnit()?.getAsset("assetId")?.let {
                assetIdString = it.value
            }
            val adTapData = hashMapOf("AD_POSN" to buildAdPositionMacrosForCollection(collectionItemPosition, assetIdString))
            mSmNativeAdParams = SMNativeAdParams.buildStreamImpression(collectionItemPosition, adTapData)
        } else {
            yahooNativeAdUnits?.let {
                if (collectionItemPosition < it.size) {
                    updateCollectionAdUnit(collectionItemPosition)
                }
            }
            // In this branch `assetIdString` is still null, so when the unit has no assetId the
            // fallback also gives null and the `sa` part is left out.
            val assetUnit = mYahooAdUnit.getAsset("assetId")
            val adTapData = hashMapOf("AD_POSN" to buildAdPositionMacrosForCollection(collectionItemPosition,
                    assetUnit?.value ?: assetIdString))
            mAdParams = AdParams.buildStreamImpression(collectionItemPosition, adTapData)
        }

    }

    /**
     * Unlike `updateAdParamsAndAdUnit`, this indexes without a range check, so an out-of-range
     * position throws when the chosen list is non-null.
     */
    fun updateCollectionAdUnit(position: Int) {
        if (isNativeAdProvidersEnabled) {
            smNativeAds?.let {
                mSMNativeAd = it[position]
            }
        } else {
            yahooNativeAdUnits?.let {
                mYahooAdUnit = it[position]
            }
        }
    }

    companion object {
        /**
         * Lets Java callers use this as a static method on `CollectionsMomentsAd`.
         */
        @JvmStatic
        fun bindCollectionAd(adPlacement: SMAdPlacement, collectionAd: CollectionsMomentsAd,
                             inflatedView: View) {
            // The portrait background and main image are bound only for the non-large-card layout;
            // each `?.let` skips a view the layout lacks.
            if (!collectionAd.isCollectionLargeCard) {
                (inflatedView.findViewById(R.id.iv_portrait_collection_background) as ImageView?)?.let {
                    Glide.with(adPlacement.context)
                            .load(collectionAd.portraitBackground).apply(MiscUtils.getRequestOptions())
                            .into(it)
                }
                (inflatedView.findViewById(R.id.iv_portrait_collection_main) as ImageView?)?.let {
                    Glide.with(adPlacement.context)
                            .load(collectionAd.get1200x627ImageUrl())
                            .apply(MiscUtils.getRequestOptions())
                            .into(it)
                    // The main image selects unit 0 through mode 0 of this listener.
                    it.setOnClickListener(PrimaryActionClickListener(collectionAd, adPlacement, 0))
                }
            }

            (inflatedView.findViewById(R.id.iv_collection_item_two) as ImageView?)?.let {
                Glide.with(adPlacement.context)
                        .load(collectionAd.getCollectionItemThumbnail(1))
                        .apply(MiscUtils.getRequestOptions())
                        .into(it)
                // Tile two selects unit 1 through mode 0 of this listener.
                it.setOnClickListener(SecondaryActionClickListener(collectionAd, adPlacement, 0))
            }

            (inflatedView.findViewById(R.id.iv_collection_item_three) as ImageView?)?.let {
                Glide.with(adPlacement.context)
                        .load(collectionAd.getCollectionItemThumbnail(2))
                        .apply(MiscUtils.getRequestOptions())
                        .into(it)
                // Tile three selects unit 2 through mode 0 of this listener.
                it.setOnClickListener(
                        CollectionItemClickListener(collectionAd, adPlacement, 0))
            }

            (inflatedView.findViewById(R.id.iv_collection_item_four) as ImageView?)?.let {
                Glide.with(adPlacement.context)
                        .load(collectionAd.getCollectionItemThumbnail(3))
                        .apply(MiscUtils.getRequestOptions())
                        .into(it)
                it.setOnClickListener(DynamicSchemeFunction(collectionAd, adPlacement, 0))
            }

            (inflatedView.findViewById(R.id.iv_collection_item_five) as ImageView?)?.let {
                Glide.with(adPlacement.context)
                        .load(collectionAd.getCollectionItemThumbnail(4))
                        .apply(MiscUtils.getRequestOptions())
                        .into(it)
                it.setOnClickListener(SchemeMapFunction(collectionAd, adPlacement, 0))
            }

            // The large card wires `tv_view_more` and the portrait card wires its CTA button; both
            // listeners receive the inflated view instead of the placement.
            if (collectionAd.isCollectionLargeCard) {
                (inflatedView.findViewById(R.id.tv_view_more) as TextView?)?.setOnClickListener(MeterScopeFunction(collectionAd, inflatedView, 0))
            } else {
                (inflatedView.findViewById(R.id.portrait_collection_cta_btn) as TextView?)?.setOnClickListener(ReaderSchemeFunction(collectionAd, inflatedView, 0))
            }
        }

        /**
         * Builds the AD_POSN macro string; for example, position 3 with a null asset id gives
         * "pp=m&st=o&si=3", and a non-null id appends "&sa=" followed by that id.
         */
        fun buildAdPositionMacrosForCollection(collectionPosition: Int, assetIdString: String?): String {
            val adPosition = StringBuilder()
            adPosition.append("pp=m&st=o&si=" + collectionPosition)
            assetIdString?.let {
                adPosition.append("&sa=" + it)
            }
            return adPosition.toString()
        }
    }
}
