package com.yahoo.mobile.client.android.newsabu.newstab.common

import android.net.Uri

internal fun String.parseHostAndPath(): Pair<String, String> {
    val uri = Uri.parse(this)

    val scheme = uri.scheme ?: error("Parse scheme error: $this")
    val host = uri.host ?: error("Parse host error: $this")

    val baseUrl = "${scheme}://${uri.encodedAuthority ?: host}"
    val path = drop(baseUrl.length)
    return baseUrl to path
}
