/*
 * A floating card dialog anchored to the bottom of the screen. Builder setters write straight into
 * the fields of one pending instance, and build() hands that instance out. show() then runs
 * onCreate, which sets the cancel rules and closes the card if it was recreated. Next,
 * onCreateView builds the card from the fields and keeps the two button references. Last, onStart
 * sizes and places the window and sets its touch flags. Button listeners live in their own fields
 * so they can be attached whether or not the buttons exist yet.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * A small card floating at the bottom of the screen: an icon on a coloured left panel, a title, a
 * text and up to two buttons. It is set up through the shared [Builder] (CustomDialogHelper) and
 * shown with show(fragmentManager, tag); the button listeners may be set after build().
 */
class FloatingNotification : DialogFragment() {

    /**
     * Zero in either resource field means no resource, because onCreateView applies only non-zero
     * ids.
     */
    internal var iconResource = 0
    internal var iconUrl: String? = null
    internal var leftBackgroundResource = 0
    internal var titleText: String? = null
    internal var contentText: String? = null
    internal var showCloseButton = false
    /**
     * allowDismiss covers two paths: the back key through isCancelable in onCreate, and touches
     * outside through onCreateDialog.
     */
    internal var allowDismiss = true
    internal var allowInteractionWithBackground = false
    /**
     * Zero or less keeps the window's own vertical offset, since onStart only sets y for positive
     * values.
     */
    internal var bottomOffsetRatio = 0
    internal var button1Text: String? = null
    internal var button2Text: String? = null
    /**
     * The listeners are stored apart from the buttons because they may be set before onCreateView
     * has made any buttons.
     */
    private var button1Listener: View.OnClickListener? = null
    private var button2Listener: View.OnClickListener? = null
    /**
     * Stays null until onCreateView runs, and also when the matching label is empty, because
     * addButton then returns null.
     */
    private var button1: Button? = null
    private var button2: Button? = null

    /**
     * If the button already exists the listener is attached now; otherwise onCreateView attaches
     * the stored one when it adds the button.
     */
    fun setOnClickListener1(listener: View.OnClickListener?) {
        button1Listener = listener
        button1?.setOnClickListener(listener)
    }

    fun setOnClickListener2(listener: View.OnClickListener?) {
        button2Listener = listener
        button2?.setOnClickListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the dialog is shown so the back key follows allowDismiss.
        isCancelable = allowDismiss
        // Recreated after rotation or process restore: the builder's fields and the button
        // listeners are gone, so the card closes instead of coming back blank.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.setBackgroundColor(Color.WHITE)

        val icon = ImageView(context)
        if (leftBackgroundResource != 0) {
            icon.setBackgroundResource(leftBackgroundResource)
        }
        if (iconResource != 0) {
            icon.setImageResource(iconResource)
        }
        // A remote icon replaces the resource once it is loaded.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context).okHttpClient, context, iconUrl, icon)
        }
        root.addView(icon, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))

        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.text = titleText
        title.visibility = if (TextUtils.isEmpty(titleText)) View.GONE else View.VISIBLE
        body.addView(title)
        val content = TextView(context)
        content.text = contentText
        content.visibility = if (TextUtils.isEmpty(contentText)) View.GONE else View.VISIBLE
        body.addView(content)

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.END
        // The references let setOnClickListener1 and setOnClickListener2 reach the live buttons
        // after the view exists.
        button1 = addButton(buttons, button1Text, button1Listener)
        button2 = addButton(buttons, button2Text, button2Listener)
        body.addView(buttons)
        // A zero width with weight 1 lets the text column take whatever width the icon and close
        // button leave.
        root.addView(body, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        if (showCloseButton) {
            val close = ImageView(context)
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            // dismiss() is not a cancel, so the close button works even when allowDismiss is
            // false.
            close.setOnClickListener { dismiss() }
            root.addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return root
    }

    private fun addButton(parent: LinearLayout, text: String?, listener: View.OnClickListener?): Button? {
        // A button without a label is left out.
        if (TextUtils.isEmpty(text)) {
            return null
        }
        val button = Button(parent.context)
        button.text = text
        button.setOnClickListener(listener)
        parent.addView(button)
        return button
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(allowDismiss)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window there is nothing to size or place, so the method stops here.
        val window = dialog?.window ?: return
        // The transparent window background leaves the root's white as the card's only background.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        // The ratio is a percentage of the screen height kept free below the card.
        if (bottomOffsetRatio > 0) {
            // Multiplying before dividing keeps integer precision. For example, a height of 2000
            // px with ratio 10 gives 2000*10/100 = 200 px above the bottom edge; dividing 10/100
            // first would give 0.
            params.y = resources.displayMetrics.heightPixels * bottomOffsetRatio / 100
        }
        // The attributes must be assigned back for the gravity and offset changes to reach the
        // window.
        window.attributes = params
        if (allowInteractionWithBackground) {
            // Touches outside the card reach the activity below, and the activity is not dimmed.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * The shared builder. Each setter returns the builder; build() hands the collected values to a
     * new notification and starts the builder afresh.
     */
    companion object Builder {
        /**
         * There is one pending instance for the whole process. Every setter call made between two
         * build() calls, from any caller, lands on the same notification.
         */
        private var pending = FloatingNotification()

        @JvmStatic
        fun setIconResource(iconResource: Int): Builder {
            pending.iconResource = iconResource
            return this
        }

        @JvmStatic
        fun setIconFromUrl(iconUrl: String?): Builder {
            pending.iconUrl = iconUrl
            return this
        }

        @JvmStatic
        fun setLeftBackgroundResource(resource: Int): Builder {
            pending.leftBackgroundResource = resource
            return this
        }

        @JvmStatic
        fun setTitleText(title: String?): Builder {
            pending.titleText = title
            return this
        }

        @JvmStatic
        fun setContentText(content: String?): Builder {
            pending.contentText = content
            return this
        }

        @JvmStatic
        fun setShouldShowCloseButton(show: Boolean): Builder {
            pending.showCloseButton = show
            return this
        }

        @JvmStatic
        fun setAllowDismiss(allow: Boolean): Builder {
            pending.allowDismiss = allow
            return this
        }

        @JvmStatic
        fun setAllowInteractionWithBackground(allow: Boolean): Builder {
            pending.allowInteractionWithBackground = allow
            return this
        }

        @JvmStatic
        fun setBottomOffsetRatio(ratio: Int): Builder {
            pending.bottomOffsetRatio = ratio
            return this
        }

        @JvmStatic
        fun setButton1(text: String?, listener: View.OnClickListener?): Builder {
            pending.button1Text = text
            // The listener goes through setOnClickListener1. The pending instance has no view yet,
            // so the listener is only stored for onCreateView.
            pending.setOnClickListener1(listener)
            return this
        }

        @JvmStatic
        fun setButton2(text: String?, listener: View.OnClickListener?): Builder {
            pending.button2Text = text
            pending.setOnClickListener2(listener)
            return this
        }

        @JvmStatic
        fun build(): FloatingNotification {
            // The configured instance is handed out as is; it is not copied.
            val notification = pending
            // After the swap, later setter calls cannot change a notification that was already
            // built.
            pending = FloatingNotification()
            return notification
        }
    }
}
