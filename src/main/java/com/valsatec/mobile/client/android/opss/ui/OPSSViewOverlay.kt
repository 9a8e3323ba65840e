package com.valsatec.mobile.client.android.opss.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * The OPSS overlay: the player's session, rates, media and config as text sections, shown in a
 * dialog over the player. Closing the dialog (its close button or back) suppresses it through
 * [OverlayDismissListener]; [suppress] only hides it, [dismissAndCleanup] ends it.
 */
class OPSSViewOverlay(context: Context) : FrameLayout(context) {

    private var dialog: Dialog? = null
    private val sessionConfigText = section()
    private val currentBitrateText = section()
    private val currentMediaText = section()
    private val contextConfigText = section()
    private val playerConfigText = section()
    private val adSessionText = section()

    /** True while the overlay's dialog is on screen. */
    val isDialogVisible: Boolean
        get() = dialog?.isShowing == true

    init {
        setBackgroundColor(Color.argb(200, 0, 0, 0))
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val close = TextView(context).apply {
            text = "X"
            setTextColor(Color.WHITE)
            gravity = Gravity.END
            setPadding(16, 16, 16, 16)
            setOnClickListener { onCloseClick(this@OPSSViewOverlay) }
        }
        content.addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        listOf(sessionConfigText, currentBitrateText, currentMediaText, contextConfigText, playerConfigText, adSessionText)
            .forEach { content.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        val scroller = ScrollView(context).apply { addView(content) }
        addView(scroller, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        visibility = View.GONE
    }

    private fun section(): TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 11f
        setPadding(16, 8, 16, 8)
    }

    fun setSessionConfigText(text: String) {
        sessionConfigText.text = text
    }

    fun setCurrentBitrateText(text: String) {
        currentBitrateText.text = text
    }

    fun setCurrentMediaText(text: String) {
        currentMediaText.text = text
    }

    fun setContextConfigText(text: String) {
        contextConfigText.text = text
    }

    fun setPlayerConfigText(text: String) {
        playerConfigText.text = text
    }

    /** Ad session lines accumulate, one per OPSS ad event. */
    fun appendAdSessionText(text: String) {
        adSessionText.append(text + "\n")
    }

    /** Puts the overlay's dialog on screen (built on first use). */
    fun show() {
        val shown = dialog ?: Dialog(context).also { created ->
            (parent as? ViewGroup)?.removeView(this)
            created.setContentView(this)
            created.setOnDismissListener(OverlayDismissListener(this))
            dialog = created
        }
        visibility = View.VISIBLE
        shown.show()
    }

    /** Hides the overlay without ending it; [show] brings it back. */
    fun suppress() {
        visibility = View.GONE
        dialog?.hide()
    }

    /** Ends the overlay: the dialog goes without telling the dismiss listener, and the texts are cleared. */
    fun dismissAndCleanup() {
        dialog?.let {
            it.setOnDismissListener(null)
            it.dismiss()
        }
        dialog = null
        visibility = View.GONE
        listOf(sessionConfigText, currentBitrateText, currentMediaText, contextConfigText, playerConfigText, adSessionText)
            .forEach { it.text = "" }
    }

    companion object {
        /** The close button: dismissing the dialog suppresses the overlay (see [OverlayDismissListener]). */
        @JvmStatic
        fun onCloseClick(overlay: OPSSViewOverlay) {
            overlay.dialog?.dismiss()
        }
    }
}
