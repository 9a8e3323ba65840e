/*
 * Swaps each URL span of a text view for a clickable span at the same range and with the same
 * flags.
 */
package landaZo.core.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Routes taps on the text's links to [onClick] with the link's URL instead of opening them;
 * [underline] keeps the links underlined.
 */
internal fun TextView.configureUrlClicks(underline: Boolean = false, onClick: (String) -> Unit) {
    // Text that is not already spannable is copied, so the edited copy has to be set back on the
    // view at the end.
    val spannable = text as? Spannable ?: SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
        val start = spannable.getSpanStart(urlSpan)
        val end = spannable.getSpanEnd(urlSpan)
        val flags = spannable.getSpanFlags(urlSpan)
        // The old span is removed first, so a tap no longer also reaches the URL span's own
        // handling alongside the callback.
        spannable.removeSpan(urlSpan)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(urlSpan.url)
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underline
            }
        }, start, end, flags)
    }
    text = spannable
    // Without a link movement method, clickable spans receive no taps.
    movementMethod = LinkMovementMethod.getInstance()
}
