package com.valsatec.article.ui.slideshow.utils

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Renders the caption's html markup and makes its links clickable. */
fun TextView.formatCaptionText() {
    text = HtmlCompat.fromHtml(text?.toString() ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
    movementMethod = LinkMovementMethod.getInstance()
}
