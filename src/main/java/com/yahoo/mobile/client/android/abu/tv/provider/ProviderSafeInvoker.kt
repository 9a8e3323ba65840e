/*
 * Delivers one value to a handler picked by caseIndex on target: a state view update, a UUID list
 * change, a content hint visibility change, an exception callback, or a reflective Throwable
 * constructor.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerViewModel
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import java.lang.reflect.Constructor

// Shared one-argument callback; caseIndex selects which callback runs on target.
internal class ProviderSafeInvoker(val target: Any?, val caseIndex: Int): (Any?) -> Any? {
	/**
	 * The List<String> and function-type casts are unchecked because generic types are erased at
	 * runtime.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// Any index above 3 reflects: target must be a Constructor that accepts one Throwable
		// argument, p1 is passed to it, and the new object must itself be a Throwable or the final
		// cast fails.
		return when (caseIndex) {
			0 -> ProviderStreamFragment.updateStateViews((target as ProviderStreamFragment), (p1 as ProviderStreamViewModel.State))
			1 -> NewsArticlePagerViewModel.onUuidListChanged((target as NewsArticlePagerViewModel), (p1 as List<String>))
			2 -> CategoryTabFragment.onNewContentHintVisibilityChanged((target as CategoryTabFragment), (p1 as Boolean))
			3 -> MessageSubscribeManager.notifyChangeResultOnAssociation((target as (kotlin.Exception?) -> kotlin.Unit), (p1 as Exception))
			else -> (target as Constructor<*>).newInstance(
				p1 as Throwable) as Throwable
		}
	}
}
