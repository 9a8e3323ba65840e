package landaZo.common.ads

/** Banner sizes the SDK's ad slots accept, in dp. */
enum class SPAdSize(val width: Int, val height: Int) {
    BANNER(320, 50),
    LARGE_BANNER(320, 100),
    MEDIUM_RECTANGLE(300, 250)
}
