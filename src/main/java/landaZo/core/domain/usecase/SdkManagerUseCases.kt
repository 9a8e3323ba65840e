package landaZo.core.domain.usecase

import android.content.Context
import android.widget.TextView
import javax.inject.Inject
import landaZo.common.SPViewSourceType
import landaZo.common.SpotException
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.customui.CustomizableViewType
import landaZo.common.model.Event
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.presentation.flow.login.LoginActivity

/** Passes every analytics event the SDK builds on to the host app's delegate, if one is set. */
class TrackEventDelegateUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun trackEvent(type: AnalyticsEventType, event: Event) {
        landaZoSdkManager.analyticsEventDelegate?.trackEvent(type, event)
    }
}

/** Lets the host app's CustomUIDelegate restyle the SDK's text views. */
class CustomizeViewUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun customizeNavigationTitleTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        customize(CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeCommunityGuidelinesTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        customize(CustomizableViewType.COMMUNITY_GUIDELINES_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeCommunityQuestionTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        customize(CustomizableViewType.COMMUNITY_QUESTION_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeReadOnlyTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        customize(CustomizableViewType.READ_ONLY_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeEmptyStateReadOnlyTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        customize(CustomizableViewType.EMPTY_STATE_READ_ONLY_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeSayControlTextView(textView: TextView, isDarkModeEnabled: Boolean, isPreConversation: Boolean) =
        customize(
            if (isPreConversation) CustomizableViewType.SAY_CONTROL_IN_PRE_CONVERSATION_TEXT_VIEW
            else CustomizableViewType.SAY_CONTROL_IN_CONVERSATION_TEXT_VIEW,
            textView,
            isDarkModeEnabled
        )

    private fun customize(viewType: CustomizableViewType, textView: TextView, isDarkModeEnabled: Boolean) {
        landaZoSdkManager.customUIDelegate?.customizeView(viewType, textView, isDarkModeEnabled, DEFAULT_POST_ID)
    }

    private companion object {
        const val DEFAULT_POST_ID = "default"
    }
}

/** Whether the pre-conversation shows only its buttons, without the first comments. */
class ButtonOnlyModeUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun execute(): Boolean = landaZoSdkManager.isButtonOnlyModeEnabled
}

/** Whether the comment-creation screen uses its new design. */
class EnableCreateCommentNewDesignUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun execute(): Boolean = landaZoSdkManager.isCreateCommentNewDesignEnabled
}

/** Whether the SDK's screens may turn to landscape. */
class EnableLandscapeUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun execute(): Boolean = landaZoSdkManager.isLandscapeEnabled
}

/** Holds what the comment creation needs to offer GIFs: the spot's config and the SDK manager. */
class GetGiphyProviderUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase,
    private val landaZoSdkManager: LandaZoSdkManager
)

/** When, with SSO, the SDK starts the host app's login flow. */
class SSOStartLoginFlowModeUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun shouldLoginFlowStartOnRootActivity(): Boolean = landaZoSdkManager.shouldStartLoginFlowOnRootActivity

    fun shouldStartLoginFlowWhenAddingComment(): Boolean = landaZoSdkManager.shouldStartLoginFlowWhenAddingComment

    fun shouldStartLoginFlowOnShowMoreComments(): Boolean = landaZoSdkManager.shouldStartLoginFlowOnShowMoreComments
}

/**
 * Starts a login: with SSO on in the spot's config, the host app's login delegate runs its own
 * flow; without SSO the SDK's login screen opens.
 */
class StartLoginUIFlowUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase,
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun execute(activityContext: Context, postId: String, themeParams: LandaZoThemeParams): LandaZoResponse<Unit> {
        val ssoEnabled = when (val config = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Success -> config.data.init?.ssoEnabled == true
            is LandaZoResponse.Error -> return LandaZoResponse.Error(config.error)
        }
        if (!ssoEnabled) {
            LoginActivity.start(activityContext, postId, themeParams)
            return LandaZoResponse.Success(Unit)
        }
        val loginDelegate = landaZoSdkManager.loginDelegate
            ?: return LandaZoResponse.Error(SpotException("The login delegate is not set"))
        loginDelegate.startLoginUIFlow(activityContext)
        return LandaZoResponse.Success(Unit)
    }
}

/** Hands profile and article-header taps to the host app's view-action callbacks, if set. */
class ViewActionCallbackUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun callbackOpenUserProfile(ssoPrimaryKey: String, context: Context, viewType: SPViewSourceType) {
        landaZoSdkManager.viewActionsCallbacks?.onUserProfileClicked(ssoPrimaryKey, context, viewType)
    }

    fun callbackArticleHeaderClicked(viewType: SPViewSourceType) {
        landaZoSdkManager.viewActionsCallbacks?.onArticleHeaderClicked(viewType)
    }
}
