/*
 * Maps each level to the matching Android Log call under one fixed tag, so all output can be
 * filtered together; any level not matched falls through to the empty else branch and is not
 * logged.
 */
package landaZo.core.utils.logger

import android.util.Log

internal class OWLogger {
    companion object {
        fun log(level: OWLogLevel, message: String) {
            val tag = "OpenWebSDK"

            when (level) {
                OWLogLevel.VERBOSE -> Log.v(tag, message)
                OWLogLevel.DEBUG -> Log.d(tag, message)
                OWLogLevel.INFO -> Log.i(tag, message)
                OWLogLevel.WARN -> Log.w(tag, message)
                OWLogLevel.ERROR -> Log.e(tag, message)
                else -> {}
            }
        }
    }
}
