/*
 * Keeps shared slot mappings in two mutable maps, one keyed by index and one by module name, and
 * clears both together.
 */
package com.valsatec.article.ui.viewmodel

import java.util.HashMap

object ModuleRankingCache {
    @Deprecated("Use slotsCache instead")
    var slots = HashMap<Int, Any>()
    var slotsCache = HashMap<String, Int>()

    @Deprecated("Use addSlot(module: String, index: Int) instead")
    fun addSlot(index: Int, module: Any) {
        slots[index] = module
    }

    fun addSlot(module: String, index: Int) {
        slotsCache[module] = index
    }

    /**
     * Clears both maps on every call and always returns true.
     */
    fun isCacheExpired(): Boolean {
        slots.clear()
        slotsCache.clear()
        return true
    }
}
