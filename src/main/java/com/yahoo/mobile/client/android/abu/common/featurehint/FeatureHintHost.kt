package com.yahoo.mobile.client.android.abu.common.featurehint

import android.view.View

/**
 * A screen that can show a feature cue next to one of its views.
 */
interface FeatureHintHost {
    /**
     * Returns whether the cue was shown.
     */
    fun showFeatureCue(
        anchor: View,
        featureHintConfig: FeatureHintHelper.FeatureHintConfig,
        vibrate: Boolean
    ): Boolean
}
