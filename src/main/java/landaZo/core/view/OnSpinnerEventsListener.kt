/*
 * Callback interface that receives the Spinner whose dropdown has been opened.
 */
package landaZo.core.view

import android.widget.Spinner

internal interface OnSpinnerEventsListener {

    fun onSpinnerOpened(spinner: Spinner)

}
