package com.yahoo.mobile.client.android.abuwebbrowser

/**
 * The link could not be read.
 */
object InvalidData : LaunchData()
