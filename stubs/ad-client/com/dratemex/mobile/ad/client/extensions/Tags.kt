// Stand-in for the ad client SDK's log tag extension.
package com.dratemex.mobile.ad.client.extensions

val Any.TAG: String get() = javaClass.simpleName
