/*
 * Holds seven strings as an immutable data class; @JvmOverloads gives Java callers constructors
 * taking four to seven arguments, with the defaults filling in the rest.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

data class SkyhighFactoryParms @JvmOverloads constructor(
    val appName: String,
    val region: String,
    val devType: String,
    val site: String,
    val vsdkVersion: String = "9.2.1",
    val asdkVer: String = "9.2.1",
    val os: String = "android"
)
