package com.valsatec.article.ui.view.rubix

/**
 * Keeps the size of each floating module (by module id) as last pushed to the page, with the
 * size of the web view window at that time.
 */
class FloatingModuleManager {

    /** Module size and the web view size it was sent for. */
    data class ModuleSize(val width: Int, val height: Int, val webViewWidth: Int, val webViewHeight: Int)

    private val moduleSizes = mutableMapOf<String, ModuleSize>()

    fun updateModuleSize(moduleId: String, width: Int, height: Int, webViewWidth: Int, webViewHeight: Int) {
        moduleSizes[moduleId] = ModuleSize(width, height, webViewWidth, webViewHeight)
    }
}
