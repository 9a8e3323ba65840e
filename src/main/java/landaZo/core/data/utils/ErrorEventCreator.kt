/*
 * Builds ErrorEvent reports of type native or network, and names Google ads error codes. Both
 * builders read the user id from UserRepository and the page view id from
 * SharedPreferencesProvider at call time. Each report therefore carries the values that are
 * current when it is made.
 */
package landaZo.core.data.utils

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.ErrorEvent
import landaZo.core.domain.repository.UserRepository
import landaZo.core.domain.usecase.GetUserIdUseCase
import retrofit2.HttpException

/** Builds error reports, stamped with the current user and page view. */
class ErrorEventCreator @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val userRepository: UserRepository,
    private val getUserIdUseCase: GetUserIdUseCase
) {
    fun createNativeError(message: String): ErrorEvent =
        ErrorEvent("native", message, userId = userRepository.getUserId(), pageViewId = sharedPreferencesProvider.getPageViewId())

    /**
     * Arguments follow ErrorEvent's parameter order: type, message, HTTP code, request URL, user
     * id, page view id. The URL is null when the exception has no response.
     */
    fun createNetworkError(exception: HttpException): ErrorEvent = ErrorEvent(
        "network",
        exception.message(),
        exception.code(),
        exception.response()?.raw()?.request?.url?.toString(),
        userRepository.getUserId(),
        sharedPreferencesProvider.getPageViewId()
    )

    /** Google Mobile Ads load error codes, by name. */
    fun parseGoogleAdsError(code: Int): String = when (code) {
        // Codes not listed here, such as 5, fall to the else branch and give
        // ERROR_CODE_UNKNOWN(5).
        0 -> "ERROR_CODE_INTERNAL_ERROR"
        1 -> "ERROR_CODE_INVALID_REQUEST"
        2 -> "ERROR_CODE_NETWORK_ERROR"
        3 -> "ERROR_CODE_NO_FILL"
        8 -> "ERROR_CODE_APP_ID_MISSING"
        9 -> "ERROR_CODE_MEDIATION_NO_FILL"
        10 -> "ERROR_CODE_REQUEST_ID_MISMATCH"
        11 -> "ERROR_CODE_INVALID_AD_STRING"
        else -> "ERROR_CODE_UNKNOWN($code)"
    }
}
