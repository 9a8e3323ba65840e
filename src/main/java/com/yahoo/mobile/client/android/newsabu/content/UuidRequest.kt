/*
 * A parcelable content request identified directly by a uuid and a video flag.
 */
package com.yahoo.mobile.client.android.newsabu.content

import kotlinx.parcelize.Parcelize

@Parcelize
class UuidRequest(override val uuid: String, override val isVideo: Boolean) : NewsContentRequest(isVideo)
