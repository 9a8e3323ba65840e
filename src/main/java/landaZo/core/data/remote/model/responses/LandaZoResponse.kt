/*
 * Holds a call's outcome: Success with its data, or Error with a Throwable.
 */
package landaZo.core.data.remote.model.responses

sealed class LandaZoResponse<out T> {
    data class Success<out T>(val data: T) : LandaZoResponse<T>()
    data class Error<out T>(val error: Throwable) : LandaZoResponse<T>()
}
