/*
 * Opens the profile web module, first trying to attach a single-use user token when the profile is
 * the viewer's own.
 */
package landaZo.core.presentation.base

import android.content.Context
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.usecase.SingleUseTokenUseCase
import landaZo.core.utils.WebSDKProvider

internal suspend fun BaseConversationViewModel.loadProfileWebModule(
    isMyProfile: Boolean,
    params: WebSDKProvider.Params,
    context: Context,
) {
    // Other users' profiles open at once, with no token request.
    if (!isMyProfile) {
        webSDKProvider.openWebModule(context, params)
        return
    }

    val inParam =
        SingleUseTokenUseCase.InParams(
            currentPostId,
            sharedPreferencesProvider.authToken,
            sharedPreferencesProvider.openwebToken,
        )

    when (val tokenResponse = singleUseTokenUseCase.execute(inParam)) {
        is LandaZoResponse.Success -> {
            // This mutates the caller's params object, so the token travels with it into the
            // module.
            params.userSingleUseToken = tokenResponse.data
            webSDKProvider.openWebModule(context, params)
        }

        else -> {
            // Any non-success response still opens the module, only without a token.
            webSDKProvider.openWebModule(context, params)
        }
    }
}
