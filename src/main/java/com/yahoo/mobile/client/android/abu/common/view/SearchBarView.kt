/*
 * Wraps an inflated search-bar layout, holding a text input, a clear button, a hint icon, a voice
 * button and a gradient, and forwards setters and listeners to the matching child view. Every
 * child is looked up lazily by id, so the layout must be inflated first; each constructor does
 * that through init() before any child is touched. A text watcher added in init() drives the clear
 * button's visibility from the input's contents, gated by the showClear flag that hideClearIcon()
 * switches off. Clicks on the bar and the voice button both end up on the input's own click
 * listener unless a caller replaces them.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.yahoo.mobile.client.android.abu.common.R

/**
 * Wrapper class of searchInput
 */
class SearchBarView : FrameLayout {

    /**
     * Lazy lookups like this one resolve against the inflated layout, so reading them before
     * init() inflates it would find no view.
     */
    private val searchBarContainer: View by lazy { findViewById<View>(R.id.searchBarContainer) }

    private val searchInput: EditText by lazy { findViewById<EditText>(R.id.searchInput) }

    /**
     * Gates whether the clear button may appear; only hideClearIcon() changes it, and no code here
     * sets it back to true.
     */
    private var showClear = true
    private val hintIcon: ImageView by lazy { findViewById<ImageView>(R.id.hintIcon) }
    private val clear: ImageView by lazy { findViewById<ImageView>(R.id.clear) }

    /**
     * Kotlin runs every property initializer before this constructor body, so the lazy delegates
     * and nullable fields exist when init() uses them.
     */
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) { init() }

    private val voiceSearchButton: ImageView by lazy { findViewById<ImageView>(R.id.voiceSearchButton) }
    private val searchButtonGradient: View by lazy { findViewById<View>(R.id.searchButtonGradient) }

    private var callbacks: Callbacks? = null

    /**
     * A null hint reads back as an empty string rather than "null".
     */
    var hintText: String
        get() = (searchInput.hint ?: "").toString()
        set(hintText) {
            searchInput.hint = hintText
        }

    val text: String
        get() = searchInput.text.toString()

    /**
     * Passing null empties the input, which fires the watcher and hides the clear button.
     */
    fun setText(text: String?) {
        searchInput.setText(text)
    }

    val voiceSearchButtonView: View
        get() = voiceSearchButton

    fun setHintText(hintTextId: Int) {
        searchInput.setHint(hintTextId)
    }

    private fun init() {
        // Inflation attaches the layout's children directly under this FrameLayout; the listeners
        // wired below depend on it having run.
        View.inflate(context, R.layout.common_view_searchbar, this)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // No-op
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, typing "a" with showClear true makes the button visible, and
                // deleting back to "" hides it again; INVISIBLE keeps its space in the layout.
                if (showClear) {
                    clear.visibility = if (charSequence?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
                } else {
                    clear.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // No-op
            }
        })
        clear.setOnClickListener {
            // Clearing the text runs the watcher first, so the button is already hidden when the
            // callback fires.
            searchInput.text = null
            callbacks?.onClearButtonClick()
        }
        // By default the voice button behaves like tapping the input, reaching whatever listener
        // was set through setOnClickListener; setVoiceSearchButtonClickListener replaces this.
        voiceSearchButton.setOnClickListener {
            searchInput.callOnClick()
        }
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        searchInput.addTextChangedListener(watcher)
    }

    /**
     * Highlight view to show widget is editable, not hints.
     */
    fun highlightInput() {
        // Only hides the clear button for now; showClear is untouched, so the next text change can
        // show it again.
        clear.visibility = View.INVISIBLE
    }

    fun hideClearIcon() {
        clear.visibility = View.INVISIBLE
        showClear = false
    }

    fun requestSearchInputFocus() {
        searchInput.requestFocus()
    }

    /**
     * Pass action listener to wrapper.
     */
    fun setActionListener(listener: SearchActionListener) {
        this.actionListener = listener
    }

    /**
     * The stored callbacks are told after the clear button has emptied the input.
     */
    fun setCallbasks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    /**
     * Shares the input's single key listener slot with setOnKeyListener, so whichever is called
     * last wins.
     */
    fun setEditTextOnKeyListener(listener: OnKeyListener) {
        searchInput.setOnKeyListener(listener)
    }

    /**
     * Keeps the input's focusability in step with the bar's, so a non-focusable bar cannot be
     * focused through its input.
     */
    override fun setFocusable(focusable: Boolean) {
        super.setFocusable(focusable)
        searchInput.setFocusable(focusable)
    }

    /**
     * Clicks are registered on the input instead of this frame, so taps land where the listener
     * lives.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // searchBar mock border button could click, but the actual button is searchInput
        searchInput.setOnClickListener(onClickListener)
    }

    fun setOnInputFocusChangeListener(listener: OnFocusChangeListener) {
        searchInput.onFocusChangeListener = listener
    }

    override fun setOnKeyListener(keyListener: OnKeyListener) {
        searchInput.setOnKeyListener(keyListener)
    }

    fun setSearchbarBackground(resId: Int) {
        searchBarContainer.setBackgroundResource(resId)
    }

    /**
     * A null id hides the gradient with GONE, so it takes no space; a non-null id also makes it
     * visible again.
     */
    fun setSearchbarGradient(resId: Int?) {
        searchButtonGradient.apply {
            if (resId != null) {
                setBackgroundResource(resId)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    fun setSelection(length: Int) {
        // The position must lie within the current text, or EditText throws
        // IndexOutOfBoundsException.
        searchInput.setSelection(length)
    }

    fun setTextBackgroundIcon(drawable: Drawable?) {
        hintIcon.run {
            // A null drawable hides the icon entirely instead of leaving an empty image.
            if (drawable == null) {
                visibility = View.GONE
            } else {
                setImageDrawable(drawable)
                visibility = View.VISIBLE
            }
        }
    }

    fun setTextBackgroundIconClickListener(listener: OnClickListener?) {
        hintIcon.setOnClickListener(listener)
    }

    fun setVoiceSearchButtonClickListener(listener: OnClickListener) {
        voiceSearchButton.setOnClickListener(listener)
    }

    fun setVoiceSearchButtonVisibility(visibility: Int) {
        voiceSearchButton.visibility = visibility
        // Hiding the voice button also removes the gradient, but showing it does not bring the
        // gradient back; setSearchbarGradient must be called again.
        if (visibility != View.VISIBLE) {
            searchButtonGradient.visibility = View.GONE
        }
    }

    fun understateInput() {
        // Resource 0 removes the input's background, and the clear button is then recomputed with
        // the same rule the text watcher uses.
        searchInput.setBackgroundResource(0)
        clear.visibility = if (!showClear || searchInput.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setCursorVisible(visible: Boolean) {
        searchInput.isCursorVisible = visible
    }

    interface SearchActionListener {
        fun onBackClicked()
    }

    interface Callbacks {
        fun onClearButtonClick()
    }

    private var actionListener: SearchActionListener? = null
}
