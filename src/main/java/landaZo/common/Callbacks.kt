package landaZo.common

interface SpotCallback<T> {
    fun onSuccess(response: T)
    fun onFailure(exception: SpotException)
}

interface SpotVoidCallback {
    fun onSuccess()
    fun onFailure(exception: SpotException)
}

open class SpotException(message: String?, cause: Throwable? = null) : Exception(message, cause)

sealed class UserStatus {
    object Guest : UserStatus()
    data class SSOLoggedIn(val userId: String) : UserStatus()
}

/** Told the pre-conversation view's height whenever it is laid out. */
interface SpotLayoutListener {
    fun heightDidChange(height: Int)
}

/** Set by the host app to handle profile and article-header taps in the SDK's screens itself. */
interface SpotViewActionsCallbacks {
    fun onUserProfileClicked(ssoPrimaryKey: String, context: android.content.Context, viewType: SPViewSourceType)
    fun onArticleHeaderClicked(viewType: SPViewSourceType)
}
