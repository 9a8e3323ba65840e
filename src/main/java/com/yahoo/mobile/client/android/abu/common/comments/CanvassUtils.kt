/*
 * Tags a content URL with the ysrc parameter; null passes through.
 */
package com.yahoo.mobile.client.android.abu.common.comments

internal fun String?.processCanvassContextUrl() = this?.let {
    if (it.contains("?")) {
        "$it&ysrc=ysuper"
    } else {
        "$it?ysrc=ysuper"
    }
}
