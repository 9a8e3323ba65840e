/*
 * Builds an analytics Event for a given AnalyticsEventType and dispatches it. sendEvent calls
 * getAnalyticsEvent, which first builds an event holding the fields every type shares and then
 * copies the type-specific fields out of InParam. The shared fields are source, item type, locale,
 * publisher URL, user id, login state, ad id, split name and custom BI fields. A null result drops
 * the event entirely. Non-null events go to analyticsRepository only for the types listed in
 * sendEvent, but every one is passed to trackEventDelegateUseCase. The companion customBiData map
 * is shared by all instances and is attached to each event built after setCustomBiData replaces
 * it.
 */
package landaZo.core.domain.usecase

import java.util.Locale
import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.android.ads.AdProvider
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.analytics.EngineStatus
import landaZo.core.domain.appenum.analytics.ItemType
import landaZo.core.domain.appenum.analytics.SourceType
import landaZo.core.domain.repository.AnalyticsRepository
import landaZo.core.domain.repository.UserRepository
import landaZo.core.utils.ReadingEventHelper

class SendEventUseCase @Inject constructor(
    private val analyticsRepository: AnalyticsRepository,
    private val userRepository: UserRepository,
    private val readingEventHelper: ReadingEventHelper,
    private val getAbTestGroupUseCase: GetAbTestGroupUseCase,
    private val adProvider: AdProvider,
    private val getConfigUseCase: GetConfigUseCase,
    private val trackEventDelegateUseCase: TrackEventDelegateUseCase
) {
    companion object {
        /**
         * Lives in the companion, so every instance and every event built afterwards reads the
         * same map as its fields. Replacing it through setCustomBiData affects all later events,
         * not just those from one instance.
         */
        var customBiData: HashMap<String, String> = hashMapOf()
    }

    /**
     * Only postId is required; it feeds the split-name lookup and the repository call. Each
     * optional field is read only by the event types whose branch in getAnalyticsEvent copies it,
     * and any other field is ignored.
     */
    class InParam(
        val postId: String,
        val messageId: String? = null,
        val relatedMessage: String? = null,
        val totalComments: Int? = null,
        val ownerMessageId: String? = null,
        val targetType: String? = null,
        val targetId: String? = null,
        val targetUrl: String? = null,
        val inView: String? = null,
        val adType: String? = null,
        val engineVendorName: String? = null,
        val engineStatus: EngineStatus? = null,
        val itemType: String? = null,
        val userId: String? = null,
    )

    /**
     * Gets analytics params by [type] and [param].
     */
    private suspend fun getAnalyticsEvent(type: AnalyticsEventType, param: InParam): Event? {
        /**
         * The common fields are set first, so each branch below only adds to them or overwrites
         * them.
         */
        val event = getEventWithCommonParams(type, param)

        /**
         * Types not listed here fall to the else branch and are sent with only the common fields.
         */
        when (type) {
            AnalyticsEventType.IMPRESSION_SHOWN,
            AnalyticsEventType.AD_SERVED -> {
                event.messageId = param.messageId
                event.relatedMessageId = param.relatedMessage
            }

            AnalyticsEventType.SHOW_MORE_TAPPED,
            AnalyticsEventType.AD_TAPPED,
            AnalyticsEventType.AD_DISMISSED -> {
                event.totalComments = param.totalComments
            }

            AnalyticsEventType.VIEW_ROOT_COMMENT,
            AnalyticsEventType.VIEW_ROOT_REPLY -> {
                event.messageId = param.messageId
                event.relatedMessageId = param.relatedMessage
            }

            AnalyticsEventType.TARGET_TAPPED,
            AnalyticsEventType.LOAD_REPLIES_TAPPED -> {
                event.messageId = param.messageId
                event.relatedMessageId = param.relatedMessage
                event.itemId = param.ownerMessageId
                event.targetType = param.targetType
            }

            AnalyticsEventType.ACCOUNT_PAGE_OPENED -> {
                // If the target is the current user, their id is replaced by "my-profile";
                // otherwise the given id, possibly null, is kept.
                event.targetId = getTargetId(param.targetId)
            }

            AnalyticsEventType.FORCE_INTERSTITIAL_AD_SHOWN,
            AnalyticsEventType.ACCOUNT_DETAILS_SHOWN -> {
                event.targetType = param.targetType
            }

            AnalyticsEventType.CONVERSATIONS_SHOWN -> {
                event.targetType = param.targetType
                event.messageId = param.messageId
                event.relatedMessageId = param.relatedMessage
                // This overwrites the itemType from the common fields, which is null for this type
                // because it is not in any group of the itemType selection.
                event.itemType = param.itemType
            }
            // No extra fields are needed; source and item type for SSO_TAPPED already come from
            // the common fields.
            AnalyticsEventType.SSO_TAPPED,
            AnalyticsEventType.SSO_COMPLETED -> {
            }
            AnalyticsEventType.READING_MODE_ENABLED -> {
            }
            AnalyticsEventType.CONVERSATION_SCROLLED -> {
                event.targetType = param.targetType
                event.inView = param.inView
                event.engineVendorName = param.engineVendorName
                // The enum is stored by its value; if no status is passed, the field stays null.
                event.engineStatus = param.engineStatus?.value
            }
            AnalyticsEventType.LOGIN_TAPPED -> {
                // The segment is a fixed string, and no InParam field is used for this type.
                event.segment = "clicked"
            }
            AnalyticsEventType.FORCE_CONSENTED,
            AnalyticsEventType.ACCOUNT_CREATION_TAPPED,
            AnalyticsEventType.FORCE_LOGOUT_TAPPED -> {
                event.targetType = param.targetType
            }
            AnalyticsEventType.READING_MODE_DISABLED -> {
                val conversationReadingTime =
                    readingEventHelper.getConversationReadingTime()
                // With zero reading time the method returns null, so sendEvent neither sends nor
                // tracks anything. For example, 0L drops the event, while 4500L is sent with count
                // 4500.
                if (conversationReadingTime == 0L) {
                    return null
                } else {
                    event.count = conversationReadingTime
                }
            }
            AnalyticsEventType.VIEW_SHOWN -> {
                event.targetUrl = param.targetUrl
            }
            AnalyticsEventType.SHOW_ORIGINAL_MESSAGE_TAPPED,
            AnalyticsEventType.REPLIES_TAPPED,
            AnalyticsEventType.REPLY_COMMENT_TAPPED,
            AnalyticsEventType.COMMENT_TAPPED,
            AnalyticsEventType.DELETE_COMMENT_TAPPED,
            AnalyticsEventType.HIDE_COMMENT_TAPPED,
            AnalyticsEventType.EDIT_COMMENT_TAPPED,
            AnalyticsEventType.COMMENT_ACTION_TAPPED,
            AnalyticsEventType.IGNORE_USER_TAPPED,
            AnalyticsEventType.UNIGNORE_USER_TAPPED -> {
                event.relatedMessageId = param.relatedMessage
                event.messageId = param.messageId
                event.userId = param.userId
            }
            AnalyticsEventType.PAYWALL_BUTTON_TAPPED -> {
                event.relatedMessageId = param.relatedMessage
            }
            AnalyticsEventType.CONVERATIONS_LIVE_SCROLLED -> {
                event.relatedMessageId = param.relatedMessage
            }
            else -> Unit
        }
        return event
    }

    /**
     * Builds the event with the params common to every [type].
     */
    private suspend fun getEventWithCommonParams(
        type: AnalyticsEventType,
        param: InParam,
    ): Event {
        // The event name is taken directly from the type's value.
        val eventName = type.value

        // Source is chosen by type group, with CONVERSATION as the default. For example,
        // LOGIN_TAPPED maps to LOGIN_PAGE, CONFIGURATION_FAILED maps to MAIN_PAGE, and AD_TAPPED
        // maps to CONVERSATION.
        val source = when (type) {
            AnalyticsEventType.LAUNCHER_LOADED -> {
                SourceType.LAUNCHER
            }
            AnalyticsEventType.FINISHED_EVENT,
            AnalyticsEventType.LOGIN_SHOWN,
            AnalyticsEventType.LOGIN_TAPPED,
            AnalyticsEventType.SSO_TAPPED,
            AnalyticsEventType.EMAIL_TAPPED -> {
                SourceType.LOGIN_PAGE
            }
            AnalyticsEventType.CONFIGURATION_STARTED,
            AnalyticsEventType.CONFIGURATION_FETCHED,
            AnalyticsEventType.CONFIGURATION_FAILED -> {
                SourceType.MAIN_PAGE
            }
            else -> {
                SourceType.CONVERSATION
            }
        }.source

        // Item type is set only for the main and login groups. ACCOUNT_PAGE_OPENED gets LOGIN here
        // even though its source is CONVERSATION, and every other type gets null.
        val itemType = when (type) {
            AnalyticsEventType.LAUNCHER_LOADED,
            AnalyticsEventType.CONFIGURATION_STARTED,
            AnalyticsEventType.CONFIGURATION_FETCHED,
            AnalyticsEventType.CONFIGURATION_FAILED -> {
                ItemType.MAIN
            }
            AnalyticsEventType.FINISHED_EVENT,
            AnalyticsEventType.LOGIN_SHOWN,
            AnalyticsEventType.LOGIN_TAPPED,
            AnalyticsEventType.SSO_TAPPED,
            AnalyticsEventType.EMAIL_TAPPED,
            AnalyticsEventType.ACCOUNT_PAGE_OPENED -> {
                ItemType.LOGIN
            }
            else -> null
        }?.itemType

        // This is the default locale's string form, for example "en_US".
        val deviceLanguage = Locale.getDefault().toString()

        // The config is read as it currently exists. An Error response, or a success without init,
        // leaves publisherDomain null.
        val getExistConfigUseCase = getConfigUseCase.getExistConfig()

        val url = when (getExistConfigUseCase) {
            is LandaZoResponse.Success -> getExistConfigUseCase.data.init?.websiteUrl
            is LandaZoResponse.Error -> null
        }

        val userId = userRepository.getUserId()

        val isLogged = userRepository.isUserRegistered()

        val advertisingId = adProvider.getAdId()

        // The split name is resolved per post through the A/B test lookup; see getSplitName.
        val splitName = getSplitName(param.postId)

        return Event(
            eventName = eventName,
            source = source,
            itemType = itemType,
            deviceLanguage = deviceLanguage,
            publisherDomain = url,
            uuid = userId,
            isLogged = isLogged,
            splitName = splitName,
            advertisingId = advertisingId,
            fields = customBiData
        )
    }

    private suspend fun getSplitName(postId: String): String {
        // Only the test whose name is "56" is used. If it is found, the result is the name, a
        // colon and the group, so group "B" gives "56:B". If no such test exists, the result is an
        // empty string.
        return getAbTestGroupUseCase.execute(postId)
            .firstOrNull { it.testName == "56" }
            ?.let { abTest ->
                abTest.testName + ":" + abTest.group
            } ?: ""
    }

    /**
     * Compares the given target with the current user's id so that a user opening their own
     * account page is reported as "my-profile".
     */
    private suspend fun getTargetId(targetId: String?): String? {
        val userId = userRepository.getUserId()

        return if (targetId == userId) {
            "my-profile"
        } else {
            targetId
        }
    }

    /**
     * Sends an event with [type] and [params].
     * Sends the event based in the [type] and the event's params by [params].
     */
    suspend fun sendEvent(type: AnalyticsEventType, inParam: InParam) {
        // A null event, which comes from READING_MODE_DISABLED with zero reading time, skips both
        // the repository send and the tracking call.
        getAnalyticsEvent(type, inParam)?.let { event ->
            when (type) {
                // Only these types are forwarded to analyticsRepository together with the post id.
                // Other types reach only the tracking delegate below.
                AnalyticsEventType.FORCE_INTERSTITIAL_AD_SHOWN,
                AnalyticsEventType.FORCE_CONSENTED,
                AnalyticsEventType.ACCOUNT_CREATION_TAPPED,
                AnalyticsEventType.LAUNCHER_LOADED,
                AnalyticsEventType.FINISHED_EVENT,
                AnalyticsEventType.LOGIN_SHOWN,
                AnalyticsEventType.LOGIN_TAPPED,
                AnalyticsEventType.FORCE_LOGOUT_TAPPED,
                AnalyticsEventType.SSO_TAPPED,
                AnalyticsEventType.EMAIL_TAPPED,
                AnalyticsEventType.ACCOUNT_PAGE_OPENED,
                AnalyticsEventType.VIEW_SHOWN,
                AnalyticsEventType.SHOW_ORIGINAL_MESSAGE_TAPPED,
                AnalyticsEventType.REPLIES_TAPPED,
                AnalyticsEventType.REPLY_COMMENT_TAPPED,
                AnalyticsEventType.COMMENT_TAPPED,
                AnalyticsEventType.IMPRESSION_SHOWN,
                AnalyticsEventType.SHOW_MORE_TAPPED,
                AnalyticsEventType.AD_SERVED,
                AnalyticsEventType.AD_TAPPED,
                AnalyticsEventType.AD_DISMISSED,
                AnalyticsEventType.DELETE_COMMENT_TAPPED,
                AnalyticsEventType.HIDE_COMMENT_TAPPED,
                AnalyticsEventType.EDIT_COMMENT_TAPPED,
                AnalyticsEventType.COMMENT_ACTION_TAPPED,
                AnalyticsEventType.IGNORE_USER_TAPPED,
                AnalyticsEventType.UNIGNORE_USER_TAPPED,
                AnalyticsEventType.VIEW_ROOT_COMMENT,
                AnalyticsEventType.VIEW_ROOT_REPLY,
                AnalyticsEventType.CONVERSATIONS_SHOWN -> {
                    analyticsRepository.sendEvent(
                        postId = inParam.postId,
                        eventData = event,
                        eventType = type,
                    )
                }
                else -> {
                    // Ignore else
                }
            }
            // Tracking runs for every non-null event whatever branch was taken above, and always
            // after any repository send has returned.
            trackEventDelegateUseCase.trackEvent(
                type,
                event,
            )
        }
    }

    /**
     * Replaces the shared companion map for all instances. Events already built keep the map they
     * were given, while events built later get this one.
     */
    fun setCustomBiData(customBiData: HashMap<String, String>) {
        SendEventUseCase.customBiData = customBiData
    }
}
