/*
 * Produces a value on demand from target by caseIndex: a view model factory, a byte iterator, or a
 * feature hint helper for an activity.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import com.yahoo.mobile.client.android.abu.common.activity.BaseActivity

// Shared no-argument callback; caseIndex selects which callback runs on target.
internal class ProviderSwitchSupplier(val target: Any?, val caseIndex: Int): () -> Any? {
	override fun invoke(): Any? {
		return when (caseIndex) {
			0 -> ProviderStreamFragment.createViewModelFactory((target as ProviderStreamFragment))
			// Index 1 expects a ByteArray target, and any index above 1 expects a BaseActivity.
			1 -> (target as ByteArray).iterator()
			else -> BaseActivity.createFeatureHintHelper((target as BaseActivity))
		}
	}
}
