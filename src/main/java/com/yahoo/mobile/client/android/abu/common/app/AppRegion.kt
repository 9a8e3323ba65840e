package com.yahoo.mobile.client.android.abu.common.app

/**
 * The market the app is built for; its lower-case name is the region code.
 */
enum class AppRegion {
    TW,
    HK,
}

val NewsApp.isTW: Boolean
    get() = region == AppRegion.TW

@JvmName("isTWApp")
fun isTW(app: NewsApp): Boolean = app.isTW
