package landaZo.core.inerfaces

/** Receives errors the SDK recovers from, for reporting. */
interface LandaZoErrorHandler {
    fun handleError(throwable: Throwable, message: String)
}
