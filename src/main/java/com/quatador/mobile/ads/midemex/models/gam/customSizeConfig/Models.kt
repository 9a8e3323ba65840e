package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

/** The custom size config of the remote config: one GAM ad unit with its sizes and rules. */
class CustomSizeConfig(var adUnit: AdUnit? = null)

class AdUnit(
    var id: String? = null,
    var refreshConfig: RefreshConfig? = null,
    var resizeConfig: List<ResizeConfig>? = null,
    var size: List<Size>? = null,
    var userid: Userid? = null
)

class RefreshConfig(var refresh: Boolean? = null, var sameSizeRefresh: Boolean? = null)

/** Resizes an ad of the size given in code (width) to the calculated size (height) per breakpoint. */
class ResizeConfig(var width: Int? = null, var height: Int? = null, var breakpoints: List<Breakpoint>? = null)

/** Applies between minWidth and maxWidth of the screen, keeping aspectRatio. */
class Breakpoint(var minWidth: Int? = null, var maxWidth: Int? = null, var aspectRatio: Float? = null)

class Size(var height: Int? = null, var width: Int? = null)

class Userid(var axid: String? = null, var ppid: String? = null)
