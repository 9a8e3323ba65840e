/*
 * Routes a click to one of several unrelated actions, chosen by the integer `kind` and performed
 * on a `target` cast to the type that branch expects. The branches cover these actions: a tertiary
 * ad action, an ad-info tap, opening the system captioning settings, sending a comment, a bookmark
 * click, and closing an image lightbox. A wrong target type fails with `ClassCastException` only
 * when the click happens. Any unknown `kind` falls through to the lightbox branch.
 */
package com.quatador.mobile.ads.midemex.ui

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil
import com.quatador.mobile.ads.midemex.models.gam.SMGAMDisplayAd
import com.quatador.mobile.analytics.Config
import com.dratemex.mobile.client.android.player.ui.ClosedCaptionsControlView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxActivity
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.yahoo.canvass.stream.ui.view.enums.InputState
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton

/**
 * Click listener that routes a click to [target] according to [kind].
 */
class MultiActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            TERTIARY_BUTTON -> (target as SMAdPlacement).let { SMAdPlacement.submitIxreLorTertiary(it) }
            AD_INFO_CLICKED -> {
                // Telemetry is logged before the ad is notified, so the event is recorded even if
                // the notification throws.
                TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, null, true)
                (target as SMGAMDisplayAd).notifyAdIconClicked()
            }
            CC_SETTINGS_CLICK -> (target as ClosedCaptionsControlView).let {
                // Uses the platform's captioning settings action rather than a component inside
                // the app.
                val intent = Intent("android.settings.CAPTIONING_SETTINGS")
                // Starting the settings screen outside of an activity needs a new task
                if (ActivityUtil.scanForActivity(view.context) == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val context = view.context
                // Checks `resolveActivity` before starting, so a device with no handler shows a
                // toast instead of throwing `ActivityNotFoundException`.
                if (context != null && context.packageManager != null && intent.resolveActivity(context.packageManager) != null) {
                    view.context.startActivity(intent)
                } else {
                    Toast.makeText(view.context, R.string.vdms_closed_caption_error_info, Toast.LENGTH_LONG).show()
                }
                // The deep-link event is logged whether the settings screen opened or the toast
                // was shown, but only when a player is attached.
                val player = it.player
                if (player != null) {
                    it.eventLogger.logCaptionsSettingsDeepLink(player)
                }
            }
            COMMENT_ZONE_CLICK -> (target as StreamFragment).let { fragment ->
                if (!UserAuthUtils.isUserSignedIn()) {
                    if (!UserAuthUtils.isUserSignedIn()) {
                        fragment.onUserSignInRequired()
                    }
                } else {
                    fragment.dismissKeyboard(fragment.messageBox)
                    val params = Analytics.populateCommonParams(Analytics.Itc.STAYING, fragment.getTrackingParams(), "cmmt_post", "post")
                    // A top-level comment has a null or blank parent id, giving 0; a reply gives
                    // 1.
                    params["reply_lv"] = if (fragment.parentMessageId.isNullOrBlank()) 0 else 1
                    // Each input state sets its own counts, for example 0, 0 and 1 for a GIF post.
                    // A link post sets counts only when link details exist, and other states set
                    // none.
                    when (fragment.inputState) {
                        InputState.INPUT_TYPE_GIF -> {
                            params["link_count"] = fragment.streamPresenter.detectedUrls.size
                            params["smartlink_count"] = 0
                            params["animated_gif_count"] = 1
                            // `!!` throws if the message box has no text object.
                            val message = fragment.messageBox.text!!.toString()
                            // With no GIF selected, nothing is posted, but the send event is still
                            // logged below.
                            if (fragment.selectedGif != null) {
                                fragment.streamPresenter.setUpAndPostGifMessage(fragment.selectedGif!!, message, fragment.parentMessageId)
                            }
                        }
                        InputState.INPUT_TYPE_LINK -> {
                            val details = fragment.linkPostDetails
                            if (details != null) {
                                params["link_count"] = fragment.streamPresenter.detectedUrls.size
                                params["smartlink_count"] = 1
                                params["animated_gif_count"] = 0
                                val message = fragment.messageBox.text!!.toString()
                                fragment.streamPresenter.setUpAndPostLinkMessage(details, message, fragment.parentMessageId)
                            }
                        }
                        InputState.INPUT_TYPE_TEXT -> {
                            params["link_count"] = fragment.streamPresenter.detectedUrls.size
                            params["smartlink_count"] = 0
                            params["animated_gif_count"] = 0
                            fragment.postTextMessage(fragment.messageBox.text!!.toString())
                        }
                        else -> {}
                    }
                    params["suggested_tags"] = fragment.suggestedTags
                    // Logged for every signed-in send tap, including taps where no message was
                    // posted.
                    Analytics.logEvent("canvass_compose_send_tap", true, Config.EventTrigger.TAP, params)
                    // The input is reset only while the fragment is attached to an activity.
                    if (fragment.activity != null && fragment.isAdded) {
                        fragment.messageBox.setText("")
                        fragment.clearGifPreview()
                        fragment.clearLinkPreview()
                        // After each send the composer returns to plain text mode, and
                        // `refreshInputState` then applies that mode.
                        fragment.inputState = InputState.INPUT_TYPE_TEXT
                        fragment.refreshInputState()
                    }
                }
            }
            BOOKMARK_CLICK -> (target as BookmarkButton).let { BookmarkButton.onButtonClick(it, view) }
            else -> {
                (target as ImageLightboxActivity).let {
                    @Suppress("UNCHECKED_CAST")
                    val customParams = (it.arguments?.get("tracking_params") as Map<String, Any>?) ?: emptyMap()
                    // Each missing argument becomes an empty string, so the tracking call always
                    // receives non-null values.
                    val articleContentType = it.arguments?.getString("content_type") ?: ""
                    val contentType = it.arguments?.getString("article_content_type") ?: ""
                    val originImageUrl = it.arguments?.getString("origin_image_url") ?: ""
                    val articleUUID = it.arguments?.getString("article_uuid") ?: ""
                    val requestID = it.arguments?.getString("request_id") ?: ""
                    ArticleTrackingUtils.logLightboxImageBackClick(articleContentType, contentType, "back", originImageUrl, articleUUID, requestID, "slideshow", customParams)
                    // The activity finishes only after the back click has been logged.
                    it.finish()
                }
            }
        }
    }

    /**
     * Values 0 to 4 select the named branches; any other value, or 5 and above, reaches the
     * lightbox branch.
     */
    internal companion object {
        const val TERTIARY_BUTTON = 0
        const val AD_INFO_CLICKED = 1
        const val CC_SETTINGS_CLICK = 2
        const val COMMENT_ZONE_CLICK = 3
        const val BOOKMARK_CLICK = 4
    }
}
