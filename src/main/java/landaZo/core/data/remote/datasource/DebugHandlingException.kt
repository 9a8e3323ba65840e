package landaZo.core.data.remote.datasource

import java.io.IOException
import landaZo.common.exceptions.SPNoInternetConnectionException
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/** Turns a failed call into an error result; an I/O failure becomes a no-internet error. */
internal fun <T> debugHandlingException(e: Exception): LandaZoResponse<T> {
    OWLogger.log(OWLogLevel.ERROR, "Request failed: ${e.message}")
    return LandaZoResponse.Error(if (e is IOException) SPNoInternetConnectionException(e.message) else e)
}
