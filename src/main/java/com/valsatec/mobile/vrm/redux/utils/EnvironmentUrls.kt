package com.valsatec.mobile.vrm.redux.utils

import com.valsatec.mobile.vrm.redux.state.Environment

/** The full url of a tracking pixel path on the tracking host. */
fun Environment.atTrk(path: String): String = join(trkUrl, path)

/** The full url of a pixel path on the ad server host. */
fun Environment.atAd(path: String): String = join(adUrl, path)

private fun join(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')
