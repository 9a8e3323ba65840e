/*
 * Site config model that Gson reads from JSON. Config groups the sections init, mobileSdk,
 * conversation, shared, abTestVersions and realtime. The nested classes hold each section's flags
 * and settings. Where SerializedName is given, the JSON key differs from the Kotlin field name.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.model.AbTestVersionData
import landaZo.core.domain.model.CommentLabelsConfig
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.domain.model.TranslationTextOverrides

/**
 * Every section is nullable, so readers must handle a config that lacks any of them.
 */
data class Config(
    @SerializedName("init") val init: InitConfig?,
    @SerializedName("mobileSdk") val mobileSdk: MobileSdkConfig?,
    @SerializedName("conversation") val conversationConfig: ConversationConfig?,
    @SerializedName("shared") val shared: SharedConfig?,
    @SerializedName("abTestVersions") val abTestVersions: AbTestVersions?,
    @SerializedName("realtime") val realtimeConfig: RealtimeConfig?
)

data class InitConfig(
    @SerializedName("monetized") val monetized: Boolean = false,
    @SerializedName("brandColor") val brandColor: String? = null,
    @SerializedName("ssoEnabled") val ssoEnabled: Boolean = false,
    @SerializedName("policyAllowGuestsToLike") val policyAllowGuestsToLike: Boolean = true,
    @SerializedName("policyForceRegister") val policyForceRegister: Boolean = false,
    @SerializedName("sortBy") val sortBy: OWConversationSortOption? = null,
    @SerializedName("connectNetworks") val connectNetworks: List<LandaZoConnect>? = null,
    @SerializedName("websiteUrl") val websiteUrl: String? = null
)

/**
 * JSON key enabled maps to isEnabled, realtimeEnabled to isRealTimeEnabled, and so on.
 * disableAdsForSubscribers is the one nullable Boolean, so an absent value can be told apart from
 * false.
 */
data class MobileSdkConfig(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("disableAdsForSubscribers") val disableAdsForSubscribers: Boolean? = null,
    @SerializedName("realtimeEnabled") val isRealTimeEnabled: Boolean = false,
    @SerializedName("typingEnabled") val isTypingEnabled: Boolean = false,
    @SerializedName("blitzEnabled") val isBlitzEnabled: Boolean = false,
    @SerializedName("shouldShowCommentCounter") val shouldShowCommentCounter: Boolean = false,
    @SerializedName("commentCounterCharactersLimit") val commentCounterCharactersLimit: Int = 0,
    @SerializedName("adsWebViewConfig") val adsWebViewConfig: AdsWebViewConfig? = null,
    @SerializedName("pubmaticConfig") val pubmaticConfig: PubmaticConfig? = null,
    @SerializedName("socialLoginEnabled") val isSocialLoginEnabled: Boolean = false,
    @SerializedName("notificationsEnabled") val isNotificationsEnabled: Boolean = false,
    @SerializedName("profileEnabled") val isProfileEnabled: Boolean = false,
    @SerializedName("shouldUsePublisherUserProfile") val shouldUsePublisherUserProfile: Boolean = false
)

/**
 * translationTextOverrides nests two maps: an outer String key, then a TranslationTextOverrides
 * constant mapped to its text. For example, READ_ONLY_TEXT can appear under one outer key.
 */
data class ConversationConfig(
    @SerializedName("translationTextOverrides") val translationTextOverrides: Map<String, Map<TranslationTextOverrides, String>>? = null,
    @SerializedName("communityGuidelinesEnabled") val communityGuidelinesEnabled: Boolean? = null,
    @SerializedName("communityGuidelinesTitle") val communityGuidelinesTitle: CommunityGuidelinesTitle? = null,
    @SerializedName("disableOnlineDotIndicator") val disableOnlineDotIndicator: Boolean = false,
    @SerializedName("showCommentEditOption") val showCommentEditOption: Boolean = false,
    @SerializedName("disableVoteDown") val disableVoteDown: Boolean = false,
    @SerializedName("disableVoteUp") val disableVoteUp: Boolean = false,
    @SerializedName("disableShareComment") val disableShareComment: Boolean = false
)

/**
 * The JSON key value is held in the field html.
 */
data class CommunityGuidelinesTitle(@SerializedName("value") val html: String)

/**
 * JSON key votesType fills voteType. commentLabelsConfig maps a String key to a
 * CommentLabelsConfig.
 */
data class SharedConfig(
    @SerializedName("commentLabelsEnabled") val commentLabelsEnabled: Boolean = false,
    @SerializedName("commentLabelsConfig") val commentLabelsConfig: Map<String, CommentLabelsConfig>? = null,
    @SerializedName("votesType") val voteType: VoteType = VoteType.LIKE
)

/**
 * Read from the lowercase JSON values like, recommend and heart.
 */
enum class VoteType {
    @SerializedName("like") LIKE,
    @SerializedName("recommend") RECOMMEND,
    @SerializedName("heart") HEART
}

/**
 * A Set of data-class values, so entries with the same test name and version collapse into one.
 */
data class AbTestVersions(@SerializedName("versions") val abTestVersionsData: Set<AbTestVersionData>?)

/**
 * Nullable Int, so a missing timeout stays null.
 */
data class RealtimeConfig(@SerializedName("startTimeoutMilliseconds") val startTimeoutMilliseconds: Int?)

/**
 * Four fixed slots, A to D, each optional.
 */
data class AdsWebViewConfig(
    @SerializedName("adsWebViewA") val adsWebViewA: AdsWebViewData?,
    @SerializedName("adsWebViewB") val adsWebViewB: AdsWebViewData?,
    @SerializedName("adsWebViewC") val adsWebViewC: AdsWebViewData?,
    @SerializedName("adsWebViewD") val adsWebViewD: AdsWebViewData?
)

/**
 * The html may be null even when its slot is present.
 */
data class AdsWebViewData(@SerializedName("html") val html: String?)

/** Carried on to the ads manager as a whole. */
class PubmaticConfig
