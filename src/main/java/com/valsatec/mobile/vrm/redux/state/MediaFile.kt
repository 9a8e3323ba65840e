/*
 * Describes one media file by its size, URL, MIME type and two scaling flags.
 */
package com.valsatec.mobile.vrm.redux.state

data class MediaFile(val size: Size, val url: String, val mimeType: String, val scalable: Boolean, val maintainAspectRatio: Boolean)
