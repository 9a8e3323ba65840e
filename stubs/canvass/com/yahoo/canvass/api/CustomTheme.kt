// Stand-in for the Canvass comments SDK (not served by any registry): toolbar/status bar theme.
package com.yahoo.canvass.api

import android.graphics.drawable.Drawable

class CustomTheme private constructor(val toolbarDrawable: Drawable?, val statusBarColor: Int) {
    class Builder {
        private var toolbarDrawable: Drawable? = null
        private var statusBarColor = 0
        fun toolbarDrawable(drawable: Drawable?) = apply { toolbarDrawable = drawable }
        fun statusBarColor(colorRes: Int) = apply { statusBarColor = colorRes }
        fun build() = CustomTheme(toolbarDrawable, statusBarColor)
    }
}
