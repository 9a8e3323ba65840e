/*
 * Holds one network API outlink asset as an immutable value; contentType defaults to OUTLINK so it
 * identifies itself as a CGAsset.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

/**
 * Only uuid and url are required non-null; every other field may be absent.
 */
data class CGOutlink(
  val updatedTime: String?, // Optional
  val displayTime: String?, // Optional
  val title: String?,
  val description: String?, // Optional
  val thumbnail: CGImage?, // Optional
  val uuid: String,
  val url: String,
  val providerName: String?, // Optional
  val authorName: String?, // Optional

  override val contentType: CGAssetType = CGAssetType.OUTLINK
): CGAsset
