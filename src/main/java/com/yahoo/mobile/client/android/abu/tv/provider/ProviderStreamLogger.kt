/*
 * Logs impressions, screen views and taps for a provider entity stream in a RecyclerView. The base
 * logger decides which positions count as seen and calls upload for each. upload checks the
 * adapter's view type, so only story and video rows produce impression events. Every event carries
 * the same section, subsection and space id, and position-based events add the adapter position as
 * cpos.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.i13n.RecycleViewImpressionLogger
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter

internal class ProviderStreamLogger(rv: RecyclerView) : RecycleViewImpressionLogger(rv) {

    /**
     * Read once on first use and then cached, including a null when the adapter is not yet a
     * ProviderStreamAdapter, so the RecyclerView needs that adapter before the first upload.
     */
    private val adapter: ProviderStreamAdapter? by lazy {
        getAdapterFromView(rv)
    }

    companion object {
        private const val pageType = "entity"
        private const val section = "entity"
        /**
         * Computed once when the companion object is first loaded, then shared by every logger
         * instance.
         */
        private val spaceId = SpaceIdUtils.getSpaceIdGroup().spaceIdEntity

        private fun getAdapterFromView(view: RecyclerView): ProviderStreamAdapter? {
            return (view.adapter as? ProviderStreamAdapter)
        }
    }

    /**
     * A null adapter or any row type other than story or video logs nothing; a story at position 4
     * is sent with cpos "4".
     */
    override fun upload(position: Int) {
        adapter?.let { adapter ->
            when (adapter.getItemViewType(position)) {
                ProviderStreamAdapter.ViewType.STORY_ITEM.ordinal,
                ProviderStreamAdapter.ViewType.VIDEO_ITEM.ordinal -> {
                    Yi13nUtils.logEvent(
                        name = "entity_stream_impression",
                        spaceId = spaceId,
                        params = mutableMapOf(
                            "p_sec" to section,
                            "p_subsec" to pageType,
                            "cpos" to position.toString()
                        )
                    )
                }
                else -> return@let
            }
        }
    }

    /**
     * Sends the screen view first and then calls the inherited log(true).
     */
    fun logScreen() {
        Yi13nUtils.logScreenView(
            name = "entity_screen",
            fromUserInteraction = false,
            spaceId = spaceId,
            params = mapOf(
                "p_sec" to section,
                "p_subsec" to pageType
            )
        )
        log(true)
    }

    /**
     * Unlike impressions, taps are logged for any position with no view type check, marked with
     * the TAP trigger.
     */
    fun logStreamClick(position: Int) {
        Yi13nUtils.logEvent(
            name = "entity_stream_click",
            eventTrigger = Yi13nUtils.EventTrigger.TAP,
            spaceId = spaceId,
            params = mapOf(
                "p_sec" to section,
                "p_subsec" to pageType,
                "cpos" to position.toString()
            )
        )
    }
}
