package com.quatador.mobile.ads.midemex.nativeAds.response

/** Flash-sale fields of a native ad: the count-down in milliseconds, as sent. */
class FlashSaleFields(var countDownMilliSec: String? = null)
