/*
 * Shows a 100-row test list in which some rows are ad slots filled by a StreamAdPlacementManager.
 * Counting from the Taboola start index, every fourth row is an ad slot. The fragment reads the
 * button view id that newInstance stored and maps it to a publisher ad unit when the manager is
 * first used. onViewCreated then hands that manager to AdsAdapter. The adapter gives ad rows view
 * type 1 and text rows view type 0. getItemViewType and onBindViewHolder use the same rule, so
 * each holder cast matches the holder created for that type. Ad holders ask the shared manager to
 * bind the next available ad into their FrameLayout.
 */
package com.yahoo.mobile.client.android.newsabu.ads.taboola

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.ads.midemex.manager.StreamAdPlacementManager
import com.quatador.mobile.ads.midemex.models.SMAd
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaHelper
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.newsabu.R

class TaboolaAdsTestFragment : Fragment() {
    companion object {
        private const val ARG_TYPE = "arg_type"
        fun newInstance(type: Int) = TaboolaAdsTestFragment().apply {
            arguments = bundleOf(ARG_TYPE to type)
        }
    }

    /**
     * Read lazily, on first use, from the arguments that newInstance set; requireArguments throws
     * if the fragment was built any other way.
     */
    private val type by lazy {
        requireArguments().getInt(ARG_TYPE)
    }

    /**
     * Built on first access, which is when onViewCreated creates the adapter; an unknown type
     * throws here, not when the fragment is constructed.
     */
    private val streamAdPlacementManager: StreamAdPlacementManager by lazy {
        val applicationContext = ContextRegistry.getApplicationContext()
        val publisherAdUnit = when (type) {
            R.id.btn_homepage_stream_card -> TaboolaConfig.TABOOLA_HOMEPAGE_STREAM_CARD_UNIT.placement
            R.id.btn_homepage_stream_list -> TaboolaConfig.TABOOLA_HOMEPAGE_STREAM_LIST_UNIT.placement
            // The two category units go through TaboolaHelper.getWrapAdUnitName with index 0,
            // while the homepage and video units use their placement directly.
            R.id.btn_category_stream_card -> TaboolaHelper.getWrapAdUnitName(TaboolaConfig.TABOOLA_CATEGORY_STREAM_CARD_UNIT, 0)
            R.id.btn_category_stream_list -> TaboolaHelper.getWrapAdUnitName(TaboolaConfig.TABOOLA_CATEGORY_STREAM_LIST_UNIT, 0)
            R.id.btn_video_stream -> TaboolaConfig.TABOOLA_VIDEO_STREAM_UNIT.placement
            else -> throw IllegalArgumentException("Unknown type: $type")
        }

        StreamAdPlacementManager(
            applicationContext,
            0,
            0,
            0,
            publisherAdUnit,
            5,
            null,
            object : StreamAdPlacementManager.StreamAdFetcherCallback {
                // Both callback methods are empty, so fetch results and errors reach nothing in
                // this screen.
                override fun onAdFetchError(errorCode: Int, errorMessage: String?) {}

                override fun onFetched(adUnitString: String?) {}
            },
            TaboolaConfig.DEFAULT_STREAM_TABOOLA_START_INDEX,
            3
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A bare RecyclerView is the fragment's whole view; onViewCreated sets its size, colour
        // and layout manager.
        return RecyclerView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? RecyclerView)?.run {
            layoutParams = layoutParams.apply {
                width = MATCH_PARENT
                height = MATCH_PARENT
            }
            setBackgroundColor(color(R.color.white))
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        (view as? RecyclerView)?.adapter = AdsAdapter(streamAdPlacementManager)
    }

    class AdsAdapter(
        val streamAdPlacementManager: StreamAdPlacementManager
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The count is fixed at 100 and no data set backs the rows, so text rows show only their
         * position.
         */
        override fun getItemCount() = 100

        // From the start index on, every fourth row is an ad slot
        override fun getItemViewType(position: Int): Int {
            // Worked example: if the start index were 2, positions 2, 6 and 10 would be ads and
            // positions 0, 1, 3, 4 and 5 would be text.
            return if ((position >= TaboolaConfig.DEFAULT_STREAM_TABOOLA_START_INDEX) && ((position - TaboolaConfig.DEFAULT_STREAM_TABOOLA_START_INDEX) % 4 == 0)) {
                1
            } else {
                0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This check must stay identical to getItemViewType, or the casts below throw
            // ClassCastException.
            if ((position >= TaboolaConfig.DEFAULT_STREAM_TABOOLA_START_INDEX) && ((position - TaboolaConfig.DEFAULT_STREAM_TABOOLA_START_INDEX) % 4 == 0)) {
                (holder as AdViewHolder).bindView(null, position)
            } else {
                (holder as ItemViewHolder).bindView(position)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Type 0 gets a text row, and any other type gets an ad holder that shares the
            // fragment's single manager.
            return if (viewType == 0) {
                ItemViewHolder(parent.context)
            } else {
                return AdViewHolder(parent.context, streamAdPlacementManager)
            }
        }

        class ItemViewHolder(context: Context) :
            RecyclerView.ViewHolder(TextView(context).apply {
                /**
                 * dpInt converts 100 dp into pixels for a fixed row height.
                 */
                height = 100.dpInt
                setTextColor(color(R.color.black))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    32f
                )
            }) {
            fun bindView(position: Int) {
                (itemView as TextView).text = "item position: $position"
            }
        }

        class AdViewHolder(
            context: Context,
            private val streamAdPlacementManager: StreamAdPlacementManager
        ) :
            RecyclerView.ViewHolder(
                FrameLayout(
                    context
                ).apply {
                    /**
                     * Full width, with the height wrapping whatever ad the manager places inside.
                     */
                    layoutParams = ViewGroup.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    )
                }
            ) {
            // Passes a null SMAd and a null third argument, leaving the choice of ad to
            // bindNextAvailableAd for this row's position.
            fun bindView(smAd: SMAd?, position: Int) {
                streamAdPlacementManager.bindNextAvailableAd(
                    itemView as FrameLayout, position, null, smAd
                )
            }
        }
    }
}
