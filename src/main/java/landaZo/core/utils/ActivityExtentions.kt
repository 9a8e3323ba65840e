/*
 * Status bar helpers for an activity's window: one sets its colour, the other adds the
 * light-status-bar flag while keeping the flags already set.
 */
package landaZo.core.utils

import android.app.Activity
import android.view.View

internal fun Activity.setStatusBarColor(color: Int) {
    window.statusBarColor = color
}

/** Dark status bar icons, for light toolbars. */
@Suppress("DEPRECATION")
internal fun Activity.showLightStatusBar() {
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}
