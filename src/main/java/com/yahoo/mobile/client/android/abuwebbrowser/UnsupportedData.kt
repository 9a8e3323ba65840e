package com.yahoo.mobile.client.android.abuwebbrowser

/**
 * No launch data: the link is not one this processor handles.
 */
object UnsupportedData : LaunchData()
