package com.mellabex.arsdk.exceptions

import android.os.Build
import com.mellabex.arsdk.api.ARSDKException

/**
 * The device runs an Android version older than the experience needs.
 */
class UnsupportedAndroidApiException :
        ARSDKException("Android API ${Build.VERSION.SDK_INT} is not supported; API ${Build.VERSION_CODES.N} or newer is needed")
