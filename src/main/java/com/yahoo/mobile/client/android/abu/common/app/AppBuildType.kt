/*
 * The kinds of build an app can be built as.
 */
package com.yahoo.mobile.client.android.abu.common.app

enum class AppBuildType {
    PRODUCTION,
    DOGFOOD,
    DEBUG,
}
