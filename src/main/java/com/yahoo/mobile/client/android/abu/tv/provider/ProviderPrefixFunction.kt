/*
 * Kind 0 calls invokeInsertItem with the captured function and the integer argument; any other
 * kind appends the argument to the captured string.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

class ProviderPrefixFunction(
    val captured: Any?,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        if (kind != 0) {
            val receiver: String = captured as String
            val it: String = p1 as String
            return receiver + it
        } else {
            return invokeInsertItem(captured as Function1<Int, Any?>, p1 as Int)
        }
    }
}
