/*
 * Implements OMEventPublisher by writing each ad-measurement event to the Android debug log
 * instead of passing it on. Every override hands a short text to logEvent. logEvent puts the
 * custom reference data in front of that text and adds the last exception given to setOMException,
 * or "no exception" after clearOmException. The stored throwable is shared state: it is attached
 * to every later log line until it is cleared or replaced.
 */
package com.dratemex.mobile.client.android.om

import android.util.Log
import android.view.View
import com.iab.omid.library.yahooinc1.adsession.media.PlayerState
import com.iab.omid.library.yahooinc1.adsession.media.Position
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData

@InternalApi
class OMEventPublisherToLog(customReferenceData: String) : OMEventPublisher {
    /**
     * The reference data object is kept only as its toString() form, so the log shows whatever
     * that type renders.
     */
    constructor(customerReferenceData: OMCustomReferenceData) : this(customerReferenceData.toString()) {
    }

    /**
     * Last exception passed to setOMException; null makes each log line end with "no exception".
     */
    private var omException : Throwable? = null

    fun logEvent(log: String) {
        // with makes `this` the stored throwable, so the null check picks the suffix;
        // logEvent("onMidpoint") with none stored logs " customReferenceData=X, onMidpoint no
        // exception".
        with(omException) {
            Log.d(TAG, " customReferenceData=$customReferenceData, $log${if(this == null) " no exception" else " $omException" }")
        }
    }

    override fun setOMException(throwable: Throwable?) {
        omException = throwable
    }

    override fun clearOmException() {
        omException = null
    }

    private val customReferenceData : String = customReferenceData

    companion object {
        private const val TAG = "OMEventPublisherToLog"
    }

    /**
     * The dashed marker here and the hashed one in onFinish set the session's start and end apart
     * from the events logged between them.
     */
    override fun createSession() {
        logEvent("--------createSession-------")
    }

    override fun registerAdView(adView: View) {
        logEvent("registerAdView{$adView}")
    }

    override fun impressionOccurred() {
        logEvent("impressionOccurred")
    }

    override fun onNonSkippableAdLoaded(autoplay: Boolean, position: Position) {
        logEvent("onNonSkippableAdLoaded{autoplay=$autoplay position=$position}")
    }

    override fun onStart(duration: Float, playerAudioLevel: Float) {
        logEvent("onStart{duration=$duration playerAudioLevel=$playerAudioLevel}")
    }

    override fun onFirstQuartile() {
        logEvent("onFirstQuartile")
    }

    override fun onMidpoint() {
        logEvent("onMidpoint")
    }

    override fun onThirdQuartile() {
        logEvent("onThirdQuartile")
    }

    override fun onComplete() {
        logEvent("onComplete")
    }

    override fun onPaused() {
        logEvent("onPaused()")
    }

    override fun onResumed() {
        logEvent("onResumed")
    }

    override fun onBufferStart() {
        logEvent("onBufferStart")
    }

    override fun onBufferFinish(currentPlayTimeMs: Long, timeAfterStallStartMs: Long, videoTimeoutMs: Long) {
        logEvent("onBufferFinish")
    }

    override fun onFinish() {
        logEvent("#####onFinish#####")
    }

    override fun onAddFriendlyObstruction(view: View) {
        logEvent("onAddFriendlyObstruction{$view}")
    }

    override fun onRemoveFriendlyObstruction(view: View) {
        logEvent("onRemoveFriendlyObstruction{$view}")
    }

    override fun onRemoveAllFriendlyObstructions() {
        logEvent("onRemoveAllFriendlyObstructions")
    }

    override fun onVolumeChanged(volumeBegin: Float, volumeEnd: Float) {
        logEvent("onVolumeChanged: volumeBegin: $volumeBegin volumeEnd: $volumeEnd")
    }

    override fun onPlayerStateChanged(playerState: PlayerState) {
        logEvent("onPlayerStateChanged{playerState=$playerState}")
    }

}
