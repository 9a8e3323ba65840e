/*
 * SpotException subclasses: a server error carrying an http code, which defaults to 0, and two
 * with default messages.
 */
package landaZo.common.exceptions

import landaZo.common.SpotException
import okhttp3.ResponseBody

class SPServerErrorException(val code: Int = 0, message: String? = null, val errorBody: ResponseBody? = null) : SpotException(message)

class SPNoInternetConnectionException(message: String? = "No internet connection") : SpotException(message)

class SPSdkDisabledException(message: String? = "SDK is disabled") : SpotException(message)
