// Stand-in for the Flurry ads SDK's AdImage (an image url with its size).
package com.flurry.android.internal

import java.net.URL

class AdImage(val url: URL?, val width: Int, val height: Int) {
    fun getURL(): URL? = url
}
