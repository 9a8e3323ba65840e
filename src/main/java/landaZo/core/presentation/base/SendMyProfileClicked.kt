/*
 * Sends the my-profile click analytics event, passing the caller-built parameters through
 * unchanged.
 */
package landaZo.core.presentation.base

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.domain.usecase.SendEventUseCase

internal suspend fun BaseConversationViewModel.sendMyProfileClicked(inParam: SendEventUseCase.InParam) {
        sendEventUseCase.sendEvent(AnalyticsEventType.MY_PROFILE_CLICKED, inParam)
    }
