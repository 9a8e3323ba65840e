/*
 * Stateless helpers for views and contexts; the text helpers copy the current text into a new
 * spannable, rewrite its spans and set it back, and the link helper pairs its clickable spans with
 * a link movement method so taps register.
 */
package landaZo.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.bumptech.glide.Glide
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.text.HtmlCompat

/**
 * Scales by the display density and truncates: 16 dp at density 2.75 gives 44 px, and 3 dp at
 * density 1.5 gives 4.5, which becomes 4.
 */
internal fun Context.convertDpToPx(dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

internal fun View.expand() {
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
internal fun View.collapse() {
    visibility = View.GONE
}

/** Shows the avatar image [imageId] (the image address the server gives) in [imageView]; without one the view keeps its own. */
internal fun showAvatarImage(context: Context, imageId: String?, imageView: ImageView) {
    if (!imageId.isNullOrEmpty()) Glide.with(context).load(imageId).into(imageView)
}

internal fun AppCompatButton.changeButtonColorDynamically(color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}

internal fun TextView.setHtmlText(html: String) {
    // Legacy mode separates block elements such as paragraphs with blank lines.
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** Recolours the text's coloured spans (from html) to the view's text colour, so they stay readable in both modes. */
internal fun TextView.setForegroundColorSpansAccordingToTextColor() {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        // Exclusive-exclusive flags, so text inserted at either edge of a range does not take the
        // colour.
        spannable.setSpan(ForegroundColorSpan(currentTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
}

/** Makes each given part of the text a link that runs its listener. */
internal fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannable = SpannableString(text)
    links.forEach { (part, listener) ->
        val start = text.indexOf(part)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onClick(widget)
            }, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    movementMethod = LinkMovementMethod.getInstance()
    // Set as a spannable buffer so the spans stay on the text the view holds.
    setText(spannable, TextView.BufferType.SPANNABLE)
}

internal fun Context.openChromeCustomTab(url: String?) {
    if (!url.isNullOrEmpty()) CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
}

/**
 * The JVM name keeps this function from clashing with the extension above, which compiles to the
 * same signature.
 */
@JvmName("openChromeCustomTabIn")
internal fun openChromeCustomTab(context: Context, url: String?) = context.openChromeCustomTab(url)
