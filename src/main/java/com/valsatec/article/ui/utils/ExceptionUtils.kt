package com.valsatec.article.ui.utils

import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Report exceptions that should not happen: throws in non-release builds, logs them as handled in release builds.
 */
fun reportException(message: String?) {
    // A null message is ignored in every build type.
    message?.let {
        if (!isReleaseBuild()) {
            throw IllegalArgumentException(message)
        } else {
            YCrashManager.logHandledException(Exception(message))
        }
    }
}
