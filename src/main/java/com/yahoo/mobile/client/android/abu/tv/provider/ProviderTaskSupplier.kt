/*
 * Produces a value on demand from target by caseIndex: a RecyclerView lookup, a search view model,
 * an account token, or an iterator over an array.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultFragment
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager

// Shared no-argument callback; caseIndex selects which callback runs on target.
internal class ProviderTaskSupplier(val target: Any?, val caseIndex: Int): () -> Any? {
	override fun invoke(): Any? {
		// Any index above 2 treats target as an Array, and the wrong target type fails its cast.
		return when (caseIndex) {
			0 -> ProviderStreamFragment.findRecyclerView((target as ProviderStreamFragment))
			1 -> SearchResultFragment.createViewModel((target as SearchResultFragment))
			2 -> MessageSubscribeManager.getAccountToken((target as IAccount))
			else -> (target as Array<*>).iterator()
		}
	}
}
