/*
 * Runs one of two jobs chosen by kind. A kind of 0 refreshes the cached consent record for an
 * account and may notify the manager's queues. Any other value hooks a video rule component up to
 * the player of a view. target and argument are cast to the types that each branch expects.
 */
package com.quatador.mobile.privacy

import com.verizon.ads.VideoPlayerView
import com.verizon.ads.support.VideoViewabilityRuleComponent

class ConsentAndVideoRunnable(
    val target: Any?,  // PrivacyTrapsManager | VideoViewabilityRuleComponent
    val kind: Int,     // 0: consent, 1: video
    val argument: Any?, // Account | VideoPlayerView
    val flag: Boolean
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as PrivacyTrapsManager
                val context = manager.context
                val account = argument as IPrivacyAccount
                val isSuccess = PrivacyCache.refreshConsentRecord(context, account)
                if (isSuccess) {
                    // fetchConsentRecordAndRefreshGUCIfNeeded runs after every successful refresh,
                    // because it is evaluated before flag. Notification follows only when it
                    // returns false and flag is set.
                    if (!manager.fetchConsentRecordAndRefreshGUCIfNeeded(account) && flag) {
                        manager.notifyConsentQueue()
                        manager.notifyAccountConsentQueue(account)
                        PrivacyCache.updateIabTcfFields(context, manager.currentConsentRecord)
                    }
                } else if (flag) {
                    manager.notifyConsentQueue()
                    manager.notifyAccountConsentQueue(account)
                    PrivacyCache.updateIabTcfFields(context, manager.currentConsentRecord)
                }
            }
            else -> {
                val videoRuleComponent = target as VideoViewabilityRuleComponent
                val videoPlayerView = argument as VideoPlayerView
                val videoPlayer = videoPlayerView.getVideoPlayer()
                if (videoPlayer != null) {
                    // Negative positions are stored as 0.
                    videoRuleComponent.n = Math.max(videoPlayer.currentPosition, 0)
                    if (flag) {
                        videoRuleComponent.m = videoPlayer.volume
                    }
                    videoPlayer.registerListener(videoRuleComponent)
                }
            }
        }
    }

}
