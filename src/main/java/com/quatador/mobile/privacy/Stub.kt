/*
 * Holds constant query parameter names for privacy requests, plus two fixed values, SOURCE_ANDROID
 * and SOURCE_VERSION_VALUE.
 */
package com.quatador.mobile.privacy

/**
 * Parameter names of privacy requests.
 */
internal object Stub {
    object Request {
        /**
         * The consent record fetch sends Identifiers.locale under this key.
         */
        const val DEVICE_LOCALE = "locale"
        const val APPLICATION_SOURCE = "appsrc"
        const val APPLICATION_SOURCE_VERSION = "appsrcv"
        const val SOURCE = "src"
        const val SOURCE_ANDROID = "privacyandroid"
        const val SOURCE_VERSION = "srcv"
        const val SOURCE_VERSION_VALUE = "1.0"
        const val VERIFIER = "verifier"
        const val A1COOKIE = "a1Cookie"
        const val GUID = "guid"
    }
}
