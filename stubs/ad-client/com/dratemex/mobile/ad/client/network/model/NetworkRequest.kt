// Stand-in for the ad client SDK's NetworkRequest (a GET url with its headers).
package com.dratemex.mobile.ad.client.network.model

data class NetworkRequest(val url: String, val headers: Map<String, String> = emptyMap())
