/*
 * Wall-clock time source, left open so subclasses can override it.
 */
package com.quatador.mobile.ads.midemex

open class TimeProvider {
    open fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
