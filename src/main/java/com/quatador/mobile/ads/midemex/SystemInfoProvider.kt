package com.quatador.mobile.ads.midemex

import android.os.Build

/**
 * Open so the device facts can be overridden. The defaults read the running device's OS version
 * and model.
 */
open class SystemInfoProvider {
    open fun osVersion(): String {
        return Build.VERSION.RELEASE ?: ""
    }

    open fun deviceModel(): String {
        return Build.MODEL ?: ""
    }
}
