package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.widget.PopupWindow

/** A tooltip over the trending tags; popupWindow is the window it shows in while it is up. */
class Tooltip {
    var popupWindow: PopupWindow? = null
}
