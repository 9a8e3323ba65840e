// Stand-in for the Canvass comments SDK (not served by any registry): soft keyboard show/hide for the message box.
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    @JvmStatic
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboardWithDelay(view: View, delayMs: Long) {
        view.postDelayed({ showKeyboard(view) }, delayMs)
    }

    /** A null view (a click with no view) has no window to hide the keyboard from. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
