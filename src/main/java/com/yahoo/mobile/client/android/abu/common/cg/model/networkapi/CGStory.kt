/*
 * Holds a network API story asset whose contentType defaults to STORY; isLiveBlog is required,
 * unlike the nullable title and updatedTime.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

data class CGStory(
  val updatedTime: String?, // Optional
  val contentAttributes: CGContentAttributes,
  val title: String?, // Optional
  val uuid: String,
  val isLiveBlog: Boolean,

  override val contentType: CGAssetType = CGAssetType.STORY
): CGAsset
