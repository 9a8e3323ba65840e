package com.mellabex.arsdk.exceptions

import com.mellabex.arsdk.api.ARSDKException

/**
 * The device's OpenGL ES version is older than the 3.0 that the experience needs.
 */
class UnsupporteOpenGLESApiException : ARSDKException("OpenGL ES 3.0 or newer is needed")
