/*
 * Builds the social-network login URL from the stored spot id, the stored auth token and a
 * deep-link base for the return trip. If either stored value is empty, it logs the failure and
 * returns an error response; otherwise it returns a success wrapping the assembled URL. No request
 * is made here; the URL is only built.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.exceptions.SdkNotInitializedException
import landaZo.core.domain.model.SocialConnect
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Use case class for getting url for authorization in social network.
 */
class GetSocialNetworkUrlUseCase @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val resourceProvider: ResourceProvider,
) {

    /**
     * Generates URL to authorize in [socialConnect] social network.
     */
    fun getUrl(socialConnect: SocialConnect): LandaZoResponse<String> {
        val spotId = LocalPreferences.getSpotId()
        val authToken = sharedPreferencesProvider.getAuthToken()

        // Both values are checked before any assembly, so a missing spot id or token never
        // produces a partial URL.
        return if (spotId.isEmpty() || authToken.isEmpty()) {
            val error = SdkNotInitializedException()
            OWLogger.log(OWLogLevel.ERROR, "SdkNotInitializedException: ${error.message}")
            LandaZoResponse.Error(error)
        } else {
            // The callback and cancel URLs share this base and differ only by the success or
            // failure suffix.
            val deepLinkBase =
                "${DEEPLINK_SCHEME}://${resourceProvider.getDeepLinkMetadata()}"

            val url = StringBuilder().apply {
                append("https://mobile-gw.social-service.example/social-connect/")
                append(socialConnect.query)
                append("?spot_id=")
                append(spotId)
                append("&token=")
                // Every "Bearer " occurrence is removed, so a header-style value such as "Bearer
                // abc" goes into the query as "abc".
                append(authToken.replace("Bearer ", ""))
                append("&callback_url=")
                append("$deepLinkBase/success")
                append("&cancel_url=")
                append("$deepLinkBase/failure")
            }.toString()

            LandaZoResponse.Success(url)
        }
    }

    companion object {
        private const val DEEPLINK_SCHEME = "sdk-login"
    }
}
