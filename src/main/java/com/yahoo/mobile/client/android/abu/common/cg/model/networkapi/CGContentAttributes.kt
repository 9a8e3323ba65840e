/*
 * Carries one content item's descriptive attributes; every field is nullable, so a missing
 * attribute stays null.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

data class CGContentAttributes(
    val canonicalUrl: String?,
    val canvassCommentCount: Int?,
    val clickthroughUrl: String?,
    val description: String?,
    val isHosted: Boolean?,
    val providerName: String?,
    val publishTime: String?,
    val thumbnail: CGImage?,
    val summary: String?,
    val overrideTitle: String?,
)
