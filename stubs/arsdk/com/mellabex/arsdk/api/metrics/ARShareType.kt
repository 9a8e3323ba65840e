// Stand-in for the AR engine's share metrics type (com.mellabex.arsdk.api.metrics.ARShareType): what was shared.
package com.mellabex.arsdk.api.metrics

@Suppress("EnumEntryName")
enum class ARShareType {
    url, video, image;

    fun asString(): String = name
}
