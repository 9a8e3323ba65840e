package com.google.android.material.color.utilities

import android.service.credentials.BeginGetCredentialOption
import java.util.function.Function

// `a` selects which mapping is applied; `b` is the captured receiver or function.
class r_2(
    @JvmField val b: Any?,
    @JvmField val a: Int) : Function<Any?, Any?> {

    /**
     * Any `a` other than 0 or 1 treats `b` as a one-argument function and casts its result to
     * BeginGetCredentialOption?.
     */
    override fun apply(t: Any?): Any? {
        return when (a) {
            0 -> MaterialDynamicColors.Q1(b as MaterialDynamicColors?, t as DynamicScheme?)
            1 -> MaterialDynamicColors.s0(b as MaterialDynamicColors?, t as DynamicScheme?)
            else -> (b as (Any?) -> Any?).invoke(t) as BeginGetCredentialOption?
        }
    }
}
