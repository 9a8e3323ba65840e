/*
 * Sends the community guidelines link click analytics event, carrying the current post ID and the
 * target URL.
 */
package landaZo.core.presentation.base

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.SendEventUseCase

internal suspend fun BaseConversationViewModel.sendCommunityGuidelinesLinkClicked(
    targetUrl: String,
) {
    val inParam =
        SendEventUseCase.InParam(
            currentPostId,
            targetUrl = targetUrl,
        )
    sendEventUseCase.sendEvent(AnalyticsEventType.COMMUNITY_GUIDELINES_LINK_CLICKED, inParam)
}
