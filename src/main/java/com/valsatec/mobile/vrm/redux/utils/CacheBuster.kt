package com.valsatec.mobile.vrm.redux.utils

import kotlin.random.Random

/**
 * Gives a fresh random value for the cache-busting parameter of each pixel url.
 */
open class CacheBuster {
    open fun get(): String = Random.nextLong(0, Long.MAX_VALUE).toString()
}
