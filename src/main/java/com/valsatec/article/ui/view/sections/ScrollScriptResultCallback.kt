package com.valsatec.article.ui.view.sections

import android.util.Log
import android.webkit.ValueCallback
import com.valsatec.article.ui.view.safeRoundToInt

class ScrollScriptResultCallback(private val callback: (scrollHeight: Int) -> Unit) : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        Log.d("TAG", "calculateAndScrollScript: $value")
        // The script result must be a numeric string. Anything else is
        // ignored and no scroll happens.
        value.toFloatOrNull()?.let { callback(it.safeRoundToInt()) }
    }
}
