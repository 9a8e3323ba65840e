/*
 * Turns one argument into a result by caseIndex: an ad item from ad UI data, a String from a
 * CharSequence, a now-playing fragment from a Bundle, or the parseMySave result from a JSONObject.
 */
package com.yahoo.mobile.client.android.abu.tv.p13n

import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.parseMySave
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import org.json.JSONObject

// Shared one-argument callback; caseIndex selects which callback runs.
internal class P13nSwitchFunction(val caseIndex: Int): (Any?) -> Any? {
	override fun invoke(p1: Any?): Any? {
		// Any caseIndex other than 0, 1 or 2 takes the JSON branch, and a p1 of the wrong type
		// fails its cast.
		return when (caseIndex) {
			0 -> P13nStreamViewModel.createAdItem((p1 as YahooNativeAdUiData))
			1 -> (p1 as CharSequence).toString()
			2 -> TvTabFragment.createNowPlayingFragment(p1 as Bundle)
			else -> parseMySave(p1 as JSONObject)
		}
	}
}
