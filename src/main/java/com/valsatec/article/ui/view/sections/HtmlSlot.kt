/*
 * Holds a fixed slot id with a width and height that can change.
 */
package com.valsatec.article.ui.view.sections

class HtmlSlot(internal val id: String, internal var width: Int, internal var height: Int)
