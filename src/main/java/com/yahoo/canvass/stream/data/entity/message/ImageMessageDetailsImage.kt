package com.yahoo.canvass.stream.data.entity.message

/**
 * One rendition of an image attached to a message: where it is and its size in pixels.
 */
class ImageMessageDetailsImage {
    var url: String? = null
    var width: Int = 0
    var height: Int = 0
}
