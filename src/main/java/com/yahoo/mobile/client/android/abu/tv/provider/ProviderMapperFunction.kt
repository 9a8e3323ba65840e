/*
 * Maps one argument through a helper picked by caseIndex, passing the captured target and extra
 * along: the next native ad data for a position, or a JSON tab entry added to a map and a list.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import com.yahoo.mobile.client.android.newsabu.newstab.model.addTabFromJson
import org.json.JSONObject
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Shared one-argument callback; caseIndex selects which callback runs on target and extra.
internal class ProviderMapperFunction(
	val target: Any?,
	val extra: Serializable,
	val caseIndex: Int
): (Any?) -> Any? {
	override fun invoke(p1: Any?): Any? {
		return when (caseIndex) {
			// extra here is a Ref.IntRef, a mutable Int box, so state held in it is shared by
			// every call on this same instance.
			0 -> ProviderStreamViewModel.nextNativeAdData((target as List<*>), (extra as Ref.IntRef),
				p1 as Int)
			else -> addTabFromJson((target as LinkedHashMap<*, *>), (extra as ArrayList<*>),
				(p1 as JSONObject))
		}
	}
}
