package landaZo.common.gif

/** A GIF the user picked, in its full-size and preview renditions. */
data class GiphyMedia(val original: GiphyImage?, val preview: GiphyImage?)

/** One rendition of a GIF. */
data class GiphyImage(val url: String?, val webPUrl: String?, val width: Int?, val height: Int?)
