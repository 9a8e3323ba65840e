/*
 * Kind 0 turns the list argument into the loader's UUID list; any other kind returns the string
 * argument unchanged.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

class ProviderListLoadFunction(
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        if (kind != 0) {
            val it: String = p1 as String
            return it
        } else {
            return ProviderStreamViewModel.ProviderStreamLoader.toUuidList(p1 as List<*>)
        }
    }
}
