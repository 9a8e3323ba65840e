/*
 * Holds a single URL string as one kind of LaunchData.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

data class UrlData(val url: String) : LaunchData()
