package com.valsatec.article.ui.view.sections

import android.webkit.WebView

/**
 * The article view hosting an article web view whose page holds slots for native modules: it
 * lists the slots and places each module view where the page reports its slot.
 */
interface IArticleWebViewHost {
    fun getHtmlSlotsList(): List<HtmlSlot>

    /** The page reports slot [moduleId] at ([x], [y]) in a window of the given size. */
    fun positionView(webView: WebView, moduleId: String, x: Int, y: Int, htmlWindowWidth: Int, htmlWindowHeight: Int)

    fun onUpdateHtmlSlotWithModuleViewSize()

    fun onWebViewProgressChanged(progress: Int)
}
