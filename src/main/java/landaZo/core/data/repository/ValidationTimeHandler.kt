package landaZo.core.data.repository

/** Cached data stays valid for a fixed time after it was refreshed. */
class ValidationTimeHandler(private val validityMillis: Long = 60 * 60 * 1000L) {
    fun isDataValid(lastRefreshedTime: Long): Boolean =
        System.currentTimeMillis() - lastRefreshedTime < validityMillis
}
