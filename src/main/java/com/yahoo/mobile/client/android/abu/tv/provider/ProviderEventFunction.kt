/*
 * Routes one event value to a handler picked by caseIndex, with target supplying the receiver: an
 * article lookup by id, a search state change, an incoming remote message, an account handed to a
 * notification launcher, or a two-argument predicate. The fifth case unpacks an IndexedValue so an
 * (index, value) predicate can be used where a single-argument function is expected.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultFragment
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import com.yahoo.mobile.client.android.newsabu.notification.NotificationLauncherInit1
import kotlin.collections.IndexedValue
import kotlin.jvm.functions.Function2

// Shared one-argument callback; caseIndex selects which callback runs on target.
internal class ProviderEventFunction(val target: Any?, val caseIndex: Int): (Any?) -> Any? {
	/**
	 * The Function2 cast cannot be checked at runtime because its type arguments are erased.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// Any index above 3 treats target as a predicate and p1 as an IndexedValue; for example
		// IndexedValue(2, "x") calls target(2, "x").
		return when (caseIndex) {
			0 -> ProviderStreamFragment.indexOfArticle((target as ProviderStreamFragment), (p1 as String))
			1 -> SearchResultFragment.onStateChanged((target as SearchResultFragment), (p1 as SearchResultViewModel.STATE))
			2 -> MessageSubscribeManager.injectRemoteMessage((target as MessageSubscribeManager), (p1 as RemoteMessage))
			3 -> NotificationLauncherInit1.handleAccount((target as Context), (p1 as IAccount))
			else -> (target as Function2<Int, Any?, Boolean>).invoke(
				(p1 as IndexedValue<*>).index, p1.value)
		}
	}
}
