/*
 * Chooses the rendition of an Image that best suits a view of a given width and height. Invalid
 * sizes or an empty list go to findFallback. Otherwise renditions are ranked by how close their
 * area is to the view's, and the first whose aspect ratio is at least the view's wins, else the
 * closest in area.
 */
package com.yahoo.mobile.client.android.abu.tv.model

import com.yahoo.mobile.client.share.logging.Log

fun ImageResolution.area() = (width * height)

const val FALLBACK_LENGTH_LIMIT = 1920

fun Image.findBestMatchResolution(width: Float, height: Float) : ImageResolution?  {

    // Catches non-positive sizes before viewArea is used as a divisor; a non-empty list also
    // guarantees sortedResolutions[0] below.
    if (width <= 0 || height <=0 || resolutions.isEmpty()) {
        return findFallback().apply {
            this?.apply {
                Log.d("findBestMatchResolution","return fallback: tag = ${tag} url = ${url} width = ${this.width} height = ${this.height}")
            } ?: run {
                Log.d("findBestMatchResolution","return fallback: null")
            }
        }
    }

    val viewArea = width * height

    // closest area to the view's area first
    val sortedResolutions = resolutions.sortedWith(
        Comparator { o1, o2 ->
            val diff1 = o1.area() / viewArea.toFloat()
            val diff2 = o2.area() / viewArea.toFloat()
            // Inverting ratios below 1 makes half and double the view area rank alike: 0.5 and 2
            // both score 2.
            val newDiff1 = if (diff1 < 1) 1/diff1 else diff1
            val newDiff2 = if (diff2 < 1) 1/diff2 else diff2
            // Scaled by 10 and truncated, so scores within 0.1 compare equal and keep list order,
            // as sortedWith is stable.
            val diff = (newDiff1 - newDiff2) * 10
            diff.toInt()
        })

    val viewRatio = width / height
    val selectResolutionSet = mutableListOf<ImageResolution>()
    for (i in 0 until sortedResolutions.size) {
        val resolution = sortedResolutions[i]
        val candidateRatio = resolution.width.toFloat() / resolution.height
        // For a 16:9 view (1.78), a 4:3 rendition (1.33) is skipped but a 2:1 one is kept.
        if (candidateRatio >= viewRatio) {
            selectResolutionSet.add(resolution)
        }
    }
    val selectResolution = if (selectResolutionSet.isNotEmpty()) {
        selectResolutionSet[0]
    } else {
        sortedResolutions[0]
    }

    selectResolution.apply {
        Log.d("findBestMatchResolution","resolutions size = ${selectResolutionSet.size} selected ${selectResolution} area = ${selectResolution.area()} tag = ${tag} url = ${url} width = ${selectResolution.width} height = ${selectResolution.height}")
    }

    return selectResolution
}

fun Image.findBestMatchUrl(width: Float, height: Float) : String? {
    return findBestMatchResolution(width, height)?.url
}

fun Image.findFallback() : ImageResolution? {
    // With both original sides within 1920, returns the rendition tagged original, which may be
    // null; otherwise the first rendition within 1920 on both sides, or null.
    return if (originalWidth <= FALLBACK_LENGTH_LIMIT && originalHeight <= FALLBACK_LENGTH_LIMIT) {
        getOriginImage()
    } else {
        resolutions.forEach {
            if (it.width <= FALLBACK_LENGTH_LIMIT && it.height <= FALLBACK_LENGTH_LIMIT) {
                return it
            }
        }
        null
    }
}
