/*
 * Gives activities feature-hint support by forwarding showFeatureCue to a FeatureHintHelper that
 * is created on first use, and passes each touch to that helper before normal dispatch.
 */
package com.yahoo.mobile.client.android.abu.common.activity

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.common.featurehint.FeatureHintHelper
import com.yahoo.mobile.client.android.abu.common.featurehint.FeatureHintHost

abstract class BaseActivity : AppCompatActivity(), FeatureHintHost {

    private val featureHintHelper by lazy { FeatureHintHelper(this) }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs before super so the helper sees every touch, even one that a child view then
        // consumes.
        featureHintHelper.dispatchTouchEvent()
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        val isAudioManager = getSystemService(Context.AUDIO_SERVICE) is AudioManager
    }

    override fun showFeatureCue(
        anchor: View,
        featureHintConfig: FeatureHintHelper.FeatureHintConfig,
        vibrate: Boolean
    ) = featureHintHelper.showFeatureCue(anchor, featureHintConfig, vibrate)
}
