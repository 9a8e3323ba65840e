/*
 * Shows a modal alert with an optional title, a message, and either a single OK button or an
 * OK/Cancel pair that is side by side or stacked. A caller builds it through getInstance, which
 * puts the title, message and cancelable flag into the arguments. The caller may then set the
 * button style, button texts and a listener before showing it. onCreate copies those values into
 * fields, onCreateDialog applies the cancel policy, and onCreateView builds the layout from them.
 * Any button press reports to the listener and then dismisses the dialog.
 */
package com.yahoo.mobile.client.android.abu.common.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.yahoo.mobile.client.android.abu.common.R

class AlertDialogFragment : DialogFragment(), View.OnClickListener {
    private var cancelable = true
    private lateinit var tvContent: TextView
    private lateinit var tvTitle: TextView

    private var buttonType = ButtonType.TYPE_TWO_BUTTON
    private var contentMsg: String? = null
    private var titleText: String? = null
    private var cancelButtonText: String? = null
    private var okButtonText: String? = null
    private var listener: OnButtonClickListener? = null

    /**
     * The horizontal and vertical button ids share the same callbacks because only one row is
     * visible at a time; every click dismisses, and dismissAllowingStateLoss avoids an exception
     * if the host state is already saved.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btnOk || v.id == R.id.btnOk_vertical) {
            listener?.onOKClick()
        }
        if (v.id == R.id.btnCancel || v.id == R.id.btnCancel_vertical) {
            listener?.onCancelClick()
        }
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read first and arguments second, so title, message and cancelable come
        // from the arguments whenever both exist; the button style comes only from saved state,
        // and the cast relies on onSaveInstanceState having written KEY_BUTTON_TYPE.
        savedInstanceState?.apply {
            titleText = getString(KEY_TITLE)
            contentMsg = getString(KEY_MSG)
            buttonType = getSerializable(KEY_BUTTON_TYPE) as ButtonType
            cancelable = getBoolean(KEY_CANCELABLE)
        }
        arguments?.apply {
            titleText = getString(KEY_TITLE)
            contentMsg = getString(KEY_MSG)
            cancelable = getBoolean(KEY_CANCELABLE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // requestFeature must run before any content is set on the window, which is why it happens
        // here and not in onCreateView.
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        // Making the dialog non-cancelable needs both the fragment flag and the dialog's own
        // flags; the default of true leaves the platform behaviour unchanged.
        if (!cancelable) {
            setCancelable(cancelable)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(false)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.common_fragment_alert_dialog, null)

        tvContent = view.findViewById(R.id.content)
        tvContent.text = contentMsg

        tvTitle = view.findViewById(R.id.title)
        // The title view is only switched to visible for a non-empty title.
        if (!titleText.isNullOrEmpty()) {
            tvTitle.text = titleText
            tvTitle.visibility = View.VISIBLE
        }

        val btnOk: View
        val btnCancel: View
        // Only the chosen row is shown; the other row's buttons get no click listener.
        if (buttonType == ButtonType.TYPE_TWO_BUTTON_VERTICAL) {
            btnOk = view.findViewById(R.id.btnOk_vertical)
            btnCancel = view.findViewById(R.id.btnCancel_vertical)
            view.findViewById<View>(R.id.buttons).visibility = View.GONE
            view.findViewById<View>(R.id.buttons_vertical).visibility = View.VISIBLE
        } else {
            btnOk = view.findViewById(R.id.btnOk)
            btnCancel = view.findViewById(R.id.btnCancel)
            view.findViewById<View>(R.id.buttons).visibility = View.VISIBLE
            view.findViewById<View>(R.id.buttons_vertical).visibility = View.GONE
        }

        btnOk.setOnClickListener(this)
        // A null text keeps the label defined in the layout; the cast assumes the button view is a
        // TextView.
        if (okButtonText != null) {
            (btnOk as TextView).text = okButtonText
        }

        // With one button, the cancel view is hidden and never wired, so only onOKClick can fire.
        if (buttonType == ButtonType.TYPE_ONE_BUTTON) {
            btnCancel.visibility = View.GONE
        } else {
            btnCancel.setOnClickListener(this)
            btnCancel.visibility = View.VISIBLE
            if (cancelButtonText != null) {
                (btnCancel as TextView).text = cancelButtonText
            }
        }

        return view
    }

    /**
     * Button texts and the listener live only in fields and are not stored here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_MSG, contentMsg)
        outState.putSerializable(KEY_BUTTON_TYPE, buttonType)
        outState.putBoolean(KEY_CANCELABLE, cancelable)
    }

    fun setButtonStyle(type: ButtonType) {
        buttonType = type
    }

    fun setCancelButtonText(cancelButtonText: String?) {
        this.cancelButtonText = cancelButtonText
    }

    fun setOkButtonText(okButtonText: String?) {
        this.okButtonText = okButtonText
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener?) {
        this.listener = listener
    }

    interface OnButtonClickListener {

        fun onOKClick()

        fun onCancelClick()
    }

    enum class ButtonType constructor(val type: Int) {
        TYPE_ONE_BUTTON(0),
        TYPE_TWO_BUTTON(1),
        TYPE_TWO_BUTTON_VERTICAL(2)
    }

    companion object {

        private val KEY_TITLE = "key_title"
        private val KEY_MSG = "key_msg"
        private val KEY_BUTTON_TYPE = "key_button_type"
        private val KEY_CANCELABLE = "key_cancelable"

        fun getInstance(msg: String?): AlertDialogFragment {
            return getInstance(msg, true)
        }

        fun getInstance(msg: String?, cancelable: Boolean): AlertDialogFragment {
            return getInstance(null, msg, cancelable)
        }

        /**
         * A null or empty title is left out of the bundle, so getString in onCreate yields null
         * and the title stays hidden.
         */
        fun getInstance(title: String?, msg: String?,
                        cancelable: Boolean): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            val args = Bundle()
            if (!TextUtils.isEmpty(title)) {
                args.putString(KEY_TITLE, title)
            }
            args.putString(KEY_MSG, msg)
            args.putBoolean(KEY_CANCELABLE, cancelable)
            fragment.arguments = args
            return fragment
        }
    }
}
