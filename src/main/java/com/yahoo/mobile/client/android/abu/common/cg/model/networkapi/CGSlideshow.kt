/*
 * Holds a network API slideshow asset whose contentType defaults to SLIDESHOW, identifying it as
 * that kind of CGAsset.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

data class CGSlideshow(
    val updatedTime: String?, // Optional
    val contentAttributes: CGContentAttributes,
    val title: String?, // Optional
    val uuid: String,
    override val contentType: CGAssetType = CGAssetType.SLIDESHOW
): CGAsset
