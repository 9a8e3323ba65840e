/*
 * A TextView that shows HTML-formatted comment text with web links, limited to a number of lines.
 * When the text reaches the limit, the last visible line is cut and an ellipsis plus a clickable
 * read-more label is added; tapping the label toggles to the full text with a read-less label, and
 * back. setResizableText stores the raw text and the limit, resets to the collapsed state, then
 * posts modifyText so that a measured layout exists. modifyText renders twice: first plainly, to
 * count lines, then with the label span and an optional grey italic edited suffix. clickPending
 * keeps a label tap from also counting as a click on the view.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import landaZo.core.R
import landaZo.core.inerfaces.LandaZoErrorHandler
import landaZo.core.utils.configureUrlClicks
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

internal class ResizableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val MAX_LINES_FOR_CONVERSATION = 16
        const val MAX_LINES_FOR_PRE_CONVERSATION = 4
    }

    private val readMoreLabel = context.getString(R.string.landazo_core_read_more)

    private val readLessLabel = context.getString(R.string.landazo_core_read_less)

    private val editedLabel = context.getString(R.string.landazo_core_edited)

    /**
     * Raw input, kept so that each re-render, including those after toggling, starts again from
     * the unformatted source.
     */
    private var text: String = ""
    private var isViewCollapsed: Boolean = true
    private var commentEdited = false
    private var availableLines: Int = MAX_LINES_FOR_PRE_CONVERSATION
    /**
     * Characters reserved for the longer label plus one. For example, labels of 9 and 8 characters
     * give 10.
     */
    private val ellipsisLength = max(readMoreLabel.length, readLessLabel.length) + 1

    private val resizeButtonColor = ContextCompat.getColor(
        context,
        R.color.landazo_core_dark_sky_blue
    )

    /**
     * Follows the current state. modifyText reads it once at the start, so the label matches the
     * state being rendered.
     */
    private val resizeButtonLabel: String
        get() = if (isViewCollapsed) {
            readMoreLabel
        } else {
            readLessLabel
        }

    private var errorHandler: LandaZoErrorHandler? = null

    var landaZoErrorHandler: LandaZoErrorHandler?
        get() = errorHandler
        set(value) {
            errorHandler = value
        }

    private var isViewCollapsedListener: ((Boolean) -> Unit)? = null

    fun setIsViewCollapsedChangedListener(listener: (isViewCollapsed: Boolean) -> Unit) {
        this.isViewCollapsedListener = listener
    }

    /**
     * Set by a label tap and consumed by the next performClick, so that the same tap does not also
     * run the view's click listener. It is cleared when new text arrives so a stale flag cannot
     * swallow a later real click.
     */
    private val clickPending = AtomicBoolean(false)

    init {
        movementMethod = LinkMovementMethod.getInstance()

        // Default limit until a setResizableText call sets one.
        maxLines = MAX_LINES_FOR_CONVERSATION
    }

    fun setResizableText(
        inputText: String,
        isTextFromPreConv: Boolean,
        onClickOnUrl: ((String) -> Unit)? = null,
        isCommentEdited: Boolean
    ) {
        availableLines = if (isTextFromPreConv) {
            MAX_LINES_FOR_PRE_CONVERSATION
        } else {
            MAX_LINES_FOR_CONVERSATION
        }
        setMaxLines(availableLines)

        this.commentEdited = isCommentEdited

        clickPending.set(false)
        text = inputText
        isViewCollapsed = true
        // Posted because lineCount, layout and width are only valid after measurement; before
        // that, layout can be null.
        post {
            modifyText(isViewCollapsed, availableLines, onClickOnUrl)
        }
    }

    /**
     * Takes an explicit line limit. It leaves commentEdited as the previous call set it.
     */
    fun setResizableText(
        inputText: String,
        textMaxLines: Int,
        onClickOnUrl: ((String) -> Unit)? = null
    ) {
        availableLines = textMaxLines
        setMaxLines(textMaxLines)

        clickPending.set(false)
        text = inputText
        isViewCollapsed = true
        post {
            modifyText(isViewCollapsed, availableLines, onClickOnUrl)
        }
    }

    override fun performClick(): Boolean {
        return if (clickPending.getAndSet(false)) {
            true
        } else {
            super.performClick()
        }
    }

    private fun modifyText(
        shouldCollapse: Boolean,
        lines: Int,
        onClickOnUrl: ((String) -> Unit)?
    ) {
        val buttonLabel = resizeButtonLabel
        // Newlines become explicit breaks because HTML parsing would otherwise fold them into
        // spaces.
        var formattedText = text.replace("\n", "<br/>")
        val spannableString =
            SpannableString(HtmlCompat.fromHtml(formattedText, HtmlCompat.FROM_HTML_MODE_LEGACY))
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        setText(spannableString, TextView.BufferType.SPANNABLE)

        // The line count comes from the first setText above. Text with fewer lines than the limit
        // gets no label at all.
        if (lineCount >= availableLines) {
            if (shouldCollapse) {
                // Cut the last visible line so that the ellipsis and the button label fit on it
                val lastLine = lines - 1
                val lineWidth = layout.getLineWidth(lastLine)
                // The whole last line is kept if the label fits beside it within the view width.
                // Otherwise the label length plus ellipsisLength characters are removed from the
                // end of the line; for example, a 9-character label with ellipsisLength 10 removes
                // 19.
                val charsToRemove = if (paint.measureText(buttonLabel) + lineWidth <= width) {
                    0
                } else {
                    buttonLabel.length + ellipsisLength
                }
                val totalToRemove = if (commentEdited) {
                    charsToRemove + editedLabel.length
                } else {
                    charsToRemove
                }
                // Indexes the rendered plain characters, not the HTML source. The kept part is
                // therefore re-encoded with htmlEncode, and the collapsed form loses the original
                // markup.
                val endIndex = layout.getLineEnd(lastLine) - totalToRemove
                // An out-of-range endIndex throws here. The error is reported and the text is
                // shown uncut, with the label appended. A cut that ends a paragraph drops its line
                // break, so the label stays on the last shown line.
                formattedText = try {
                    "${TextUtils.htmlEncode(spannableString.subSequence(0, endIndex).trimEnd('\n').toString()).replace("\n", "<br/>")}... $buttonLabel"
                } catch (e: Exception) {
                    errorHandler?.handleError(
                        e,
                        "Caught exception when collapsing comment text. Full text is: $text"
                    )
                    "$formattedText $buttonLabel"
                }
            } else {
                // Expanded state: the full text followed by the read-less label.
                formattedText = "$formattedText $buttonLabel"
            }
        }

        // The edited label goes last, so the spans below can address it from the end of the text.
        val spanned = HtmlCompat.fromHtml(
            if (commentEdited) formattedText + editedLabel else formattedText,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        val plainText = spanned.toString()
        val builder = SpannableStringBuilder(spanned).apply {
            Linkify.addLinks(this, Linkify.WEB_URLS)
            if (plainText.contains(buttonLabel)) {
                // lastIndexOf picks the appended label, even if the same words also occur earlier
                // in the comment.
                val buttonIndex = plainText.lastIndexOf(buttonLabel)
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Set before the click reaches performClick, which then returns true
                            // without calling super.
                            clickPending.set(true)
                            toggleIsViewCollapsed()
                            // Expanding removes the line cap; collapsing restores availableLines.
                            // The text is then re-rendered in the opposite state.
                            setMaxLines(if (shouldCollapse) Int.MAX_VALUE else availableLines)
                            modifyText(!shouldCollapse, availableLines, onClickOnUrl)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // Only the colour is set, and super is not called, so the label is
                            // drawn without the default link underline.
                            ds.color = resizeButtonColor
                        }
                    },
                    buttonIndex,
                    buttonIndex + buttonLabel.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (commentEdited) {
                val styleSpan = StyleSpan(Typeface.ITALIC)
                val colorSpan = ForegroundColorSpan(Color.rgb(128, 128, 128))
                // Both spans cover exactly the last editedLabel.length characters, that is, the
                // appended edited label.
                setSpan(styleSpan, length - editedLabel.length, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(colorSpan, length - editedLabel.length, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        setText(builder)

        if (onClickOnUrl != null) {
            // Runs at the end of every render, so it is applied again after each setText,
            // including those triggered by label taps.
            configureUrlClicks { onClickOnUrl(it) }
        }
    }

    private fun toggleIsViewCollapsed() {
        isViewCollapsed = !isViewCollapsed
        // Reports the new state after the flip, so true means the text is now collapsed.
        isViewCollapsedListener?.invoke(isViewCollapsed)
    }
}
