// Stand-in for the AR engine's contract of hud views that fade in and out.
package com.mellabex.arsdk.__

interface VisibilityToggle {
    fun show()
    fun hide()
}
