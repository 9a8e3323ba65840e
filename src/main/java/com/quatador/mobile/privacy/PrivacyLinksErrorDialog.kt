/*
 * Shows a one-button error dialog for the privacy link screen. The title view is hidden, the
 * message is set, and the button is labelled with the close string. A tap forwards to the given
 * listener as BUTTON_POSITIVE with this dialog. Back and outside touches cannot cancel it, so that
 * button is the only way out.
 */
package com.quatador.mobile.privacy

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.quatador.mobile.privacy.links.R

public class PrivacyLinksErrorDialog(activity: Activity, errorMsg: String, clickListener: DialogInterface.OnClickListener) :
    Dialog(activity) {
    companion object {
        const val DEFAULT_CODE = 0
    }
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.privacy_custom_dialog_one_button)
        findViewById<View>(R.id.privacy_custom_dialog_title).visibility = View.GONE
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        (findViewById<View>(R.id.privacy_custom_dialog_message) as TextView).text = errorMsg
        val button1 = findViewById<View>(R.id.privacy_custom_dialog_button) as Button
        button1.text = context.resources.getString(R.string.privacy_settings_close)
        button1.setOnClickListener { clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE) }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
