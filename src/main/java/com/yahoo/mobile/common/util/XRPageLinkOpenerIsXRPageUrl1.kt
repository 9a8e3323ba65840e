package com.yahoo.mobile.common.util

internal class XRPageLinkOpenerIsXRPageUrl1(private val url: String) : (Any) -> Boolean {

  override fun invoke(xrPageUrl: Any): Boolean {
    return url.startsWith(xrPageUrl.toString())
  }

}
