/*
 * The activity reads the current collections ad once and shares that one object between the grid's
 * adapter and its click listener, so a tapped grid position indexes the same items the adapter
 * drew. The adapter is an inner class because it needs the activity's layoutInflater and passes
 * the activity to Glide.
 */
package com.quatador.mobile.ads.midemex.ui.component

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.CollectionsAdHelper
import com.quatador.mobile.ads.midemex.models.CollectionsMomentsAd
import com.quatador.mobile.ads.midemex.utils.MiscUtils

/**
 * The page a collection ad opens ("view more"): every item of the collection in a grid, with its
 * thumbnail and headline. Tapping an item reports the click for that item, which opens its page.
 * The ad comes from CollectionsAdHelper; without one the screen closes.
 */
class CollectionPostTapActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad must already be set on CollectionsAdHelper when the activity starts; without one,
        // the screen closes before any layout is inflated.
        val ad = CollectionsAdHelper.getCurrentCollectionsAd()
        if (ad == null) {
            finish()
            // Returning here keeps setContentView and the grid setup from running in an activity
            // that is already finishing.
            return
        }
        setContentView(R.layout.activity_collections_posttap)
        // If the layout has no grid with this id, the content view stays up with no items and no
        // click handling.
        findViewById<GridView>(R.id.gv_collection_posttap)?.let { grid ->
            grid.adapter = ItemAdapter(ad)
            grid.setOnItemClickListener { _, _, position, _ ->
                ad.updateAdParamsAndAdUnit(position)
                ad.notifyClicked()
            }
        }
    }

    private inner class ItemAdapter(private val ad: CollectionsMomentsAd) : BaseAdapter() {
        /**
         * The grid shows as many cells as the ad has ad units, and position n of each method below
         * refers to the ad's item n.
         */
        override fun getCount(): Int = ad.getAdUnitCount()

        override fun getItem(position: Int): Any? = ad.getCollectionAdHeadline(position)

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled cells come back through convertView and are refilled, so the title and
            // thumbnail are overwritten for the new position.
            val view = convertView ?: layoutInflater.inflate(R.layout.collection_posttap_item, parent, false)
            view.findViewById<TextView>(R.id.tv_collection_posttap_item_title)?.text = ad.getCollectionAdHeadline(position)
            view.findViewById<ImageView>(R.id.iv_collection_posttap_item_thumb)?.let { thumb ->
                if (MiscUtils.isValidContextForGlide(this@CollectionPostTapActivity)) {
                    Glide.with(this@CollectionPostTapActivity).load(ad.getCollectionItemThumbnail(position))
                        .apply(MiscUtils.getRequestOptions()).into(thumb)
                }
            }
            return view
        }
    }
}
