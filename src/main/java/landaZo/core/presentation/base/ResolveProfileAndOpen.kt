/*
 * Chooses how to show a user profile: a host callback keyed by SSO key, or the built-in profile
 * web module.
 */
package landaZo.core.presentation.base

import android.content.Context
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.domain.model.Comment

internal suspend fun BaseConversationViewModel.resolveProfileAndOpen(
    comment: Comment?,
    context: Context,
    isMyProfile: Boolean,
    themeParams: LandaZoThemeParams,
) {
    // A null comment, or a null value on it, falls back to the use case's result for that value.
    val resolvedUserId = comment?.userId ?: userIdUseCase.execute()
    val resolvedSsoToken = comment?.commentUser?.ssoPrimaryKey ?: userSsoKeyUseCase.execute()

    // A null or empty SSO key skips the host callback; if the profile feature is also off, nothing
    // opens.
    if (!resolvedSsoToken.isNullOrEmpty() &&
        profileFeatureAvailabilityUseCase.shouldUsePublisherUserProfile()
    ) {
        viewActionCallbackUseCase.callbackOpenUserProfile(
            resolvedSsoToken,
            context,
            currentViewType,
        )
    } else if (profileFeatureAvailabilityUseCase.isProfileEnabled()) {
        openProfileWebModule(context, resolvedUserId, isMyProfile, themeParams)
    }
}
