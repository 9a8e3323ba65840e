// Stand-in for the Canvass comments SDK (not served by any registry): a gif picked in the message box.
package com.yahoo.canvass.stream.data.entity.gif

/** One search result of the gif picker: its renditions, the first being the one posted. */
class Gif(val gifs: List<GifRendition> = emptyList())

class GifRendition(val gifImages: GifImages? = null)

class GifImages(val url: String? = null, val width: Int = 0, val height: Int = 0)
