package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

/**
 * One item of a content list; [contentType] tells which kind.
 */
interface CGAsset {
    val contentType: CGAssetType
}

enum class CGAssetType {
    STORY,
    SLIDESHOW,
    VIDEO,
    OUTLINK;

    companion object {
        /**
         * Matches the type name ignoring case; null for an unknown type.
         */
        fun fromString(value: String): CGAssetType? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
