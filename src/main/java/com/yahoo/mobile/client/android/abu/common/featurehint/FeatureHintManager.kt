package com.yahoo.mobile.client.android.abu.common.featurehint

import android.content.ContextWrapper
import android.view.View

/**
 * Passes a cue request to the [FeatureHintHost] activity that holds the anchor.
 */
object FeatureHintManager {
    /**
     * Returns whether the cue was shown.
     */
    fun request(
        anchor: View,
        featureHintConfig: FeatureHintHelper.FeatureHintConfig,
        vibrate: Boolean = false,
    ): Boolean {
        var context = anchor.context
        while (context !is FeatureHintHost && context is ContextWrapper) {
            context = context.baseContext
        }
        return (context as? FeatureHintHost)?.showFeatureCue(anchor, featureHintConfig, vibrate) ?: false
    }
}
