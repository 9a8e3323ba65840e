/*
 * Sends the user-profile click analytics event, passing the caller-built parameters through
 * unchanged.
 */
package landaZo.core.presentation.base

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.SendEventUseCase

internal suspend fun BaseConversationViewModel.sendUserProfileClicked(inParam: SendEventUseCase.InParam) {
        sendEventUseCase.sendEvent(AnalyticsEventType.USER_PROFILE_CLICKED, inParam)
    }
