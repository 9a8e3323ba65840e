package com.quatador.o2.android.vrmsdk

/** A running ads session that can be stopped. */
interface Cancellable {
    fun cancel()
}
