/*
 * Holds a pair of URLs, fromUrl and toUrl, as one kind of LaunchData.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

data class RedirectData(val fromUrl: String, val toUrl: String) : LaunchData()
