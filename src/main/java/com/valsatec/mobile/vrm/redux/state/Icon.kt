/*
 * Holds one icon's placement, size, timing, resource and tracking data, with most text fields
 * nullable.
 */
package com.valsatec.mobile.vrm.redux.state

import java.util.UUID

data class Icon(
        val program: String?,
        val width: Int,
        val height: Int,
        val xPosition: String?,
        val yPosition: String?,
        val offset: Int,
        val duration: Int,
        val apiFramework: String?,
        val pxratio: String?,
        val staticResource: String?,
        val staticResourceCreativeType: String?,
        val iconClickThrough: String?,
        val iconClickTracking: List<String>,
        val iconViewTracking: List<String>,
        val id: String = UUID.randomUUID().toString()
)
