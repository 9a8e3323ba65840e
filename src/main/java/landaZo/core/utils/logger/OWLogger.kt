package landaZo.core.utils.logger

import android.util.Log

internal class OWLogger {
    companion object {
        /**
         * Every message goes to Logcat under one fixed tag; any level not listed here writes
         * nothing.
         */
        fun log(level: OWLogLevel, message: String) {
            val tag = "OpenWebSDK"
            val log = message

            when (level) {
                OWLogLevel.VERBOSE -> Log.v(tag, log)
                OWLogLevel.DEBUG -> Log.d(tag, log)
                OWLogLevel.INFO -> Log.i(tag, log)
                OWLogLevel.WARN -> Log.w(tag, log)
                OWLogLevel.ERROR -> Log.e(tag, log)
                else -> {}
            }
        }
    }
}
