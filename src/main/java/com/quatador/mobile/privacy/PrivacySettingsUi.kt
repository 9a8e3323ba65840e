package com.quatador.mobile.privacy

import android.widget.Toast
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * Shows [message] as a long toast over the fragment's screen. Does nothing once the fragment is
 * detached.
 */
fun Fragment.showCustomToast(message: String) {
    val context = context ?: return
    Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
}

/**
 * Insets listener for an edge-to-edge screen: the view is padded at the top ("up") by the status
 * bar / display cutout, keeping its own left, right and bottom padding. The insets are passed on
 * to the children.
 */
fun applyUpInsetsListener(): OnApplyWindowInsetsListener {
    return OnApplyWindowInsetsListener { view, insets ->
        val top = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        ).top
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
        ViewCompat.onApplyWindowInsets(view, insets)
    }
}
