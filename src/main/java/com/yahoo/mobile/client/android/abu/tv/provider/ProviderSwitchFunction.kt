/*
 * Passes one argument to a handler picked by caseIndex: a stream list change for either of two
 * fragments, or placing a Placeable inside the PlacementScope supplied as the argument.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import androidx.compose.ui.layout.Placeable
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabFragment

// Shared one-argument callback; caseIndex selects which callback runs on target.
internal class ProviderSwitchFunction(val target: Any?, val caseIndex: Int): (Any?) -> Any? {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// The last case places target at offset (0, 0) relative to layout direction and returns
		// Unit.
		return when (caseIndex) {
			0 -> ProviderStreamFragment.onStreamsChanged((target as ProviderStreamFragment), (p1 as List<String>))
			1 -> FollowTabFragment.onStreamListChanged((target as FollowTabFragment), (p1 as List<String>))
			else -> with(p1 as Placeable.PlacementScope) {
				(target as Placeable).placeRelative(0, 0)
			}
		}
	}
}
