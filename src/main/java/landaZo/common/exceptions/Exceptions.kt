package landaZo.common.exceptions

import okhttp3.ResponseBody

class SPServerErrorException(val code: Int = 0, message: String? = null, val errorBody: ResponseBody? = null) : Exception(message)

class SPNoInternetConnectionException(message: String? = "No internet connection") : Exception(message)

class SPSdkDisabledException(message: String? = "SDK is disabled") : Exception(message)
