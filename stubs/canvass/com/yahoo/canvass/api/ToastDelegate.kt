// Stand-in for the Canvass comments SDK (not served by any registry): app-side toast display.
package com.yahoo.canvass.api

import android.content.Context
import android.view.View

interface ToastDelegate {
    enum class Type { SUCCESS, ERROR }

    class ToastInfo(
        val message: String,
        val buttonText: String? = null,
        val buttonClickAction: (() -> Unit)? = null,
        val dismissButtonText: String? = null
    )

    fun show(context: Context, view: View, type: Type, info: ToastInfo)
}
