/*
 * Describes one transformed image by its URL, with optional size and label.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.mysterio

data class CGTransformedImage(
    val url: String,
    val width: Int?,
    val height: Int?,
    val transformLabel: String?,
)
