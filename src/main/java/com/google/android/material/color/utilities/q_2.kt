/*
 * Adapts several operations to java.util.function.Function, picked by the constructor's `a`:
 * values 0 to 2 pass `b` and the input, cast to DynamicScheme, to static MaterialDynamicColors
 * methods; any other value calls `b` as a one-argument function and casts the result to
 * AuthenticationAction.
 */
package com.google.android.material.color.utilities

import androidx.credentials.provider.AuthenticationAction
import java.util.function.Function

// `a` selects which mapping is applied; `b` is the captured receiver or function.
class q_2(
    @JvmField val b: Any?,
    @JvmField val a: Int) : Function<Any?, Any?> {

    override fun apply(t: Any?): Any? {
        return when (a) {
            0 -> MaterialDynamicColors.A1(b as MaterialDynamicColors?, t as DynamicScheme?)
            1 -> MaterialDynamicColors.B(b as MaterialDynamicColors?, t as DynamicScheme?)
            2 -> MaterialDynamicColors.o(b as MaterialDynamicColors?, t as DynamicScheme?)
            else -> (b as (Any?) -> Any?).invoke(t) as AuthenticationAction?
        }
    }
}
