/*
 * Shows a modal drop-down with a single logout entry, anchored to the given view. Choosing the
 * entry runs the callback set through onClickListener and then closes the popup. If no callback
 * has been set, choosing it only closes the popup.
 */
package landaZo.core.presentation.flow.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ListPopupWindow
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.presentation.flow.conversation.AuthMenuArrayAdapter

class LogoutPopup(
    context: Context,
    underView: View,
    themeParams: LandaZoThemeParams
) : ListPopupWindow(context) {

    private var clickListener : (() -> Unit)? = null

    init {
        anchorView = underView
        width = context.resources.getDimensionPixelOffset(R.dimen.landazo_core_auth_menu_width)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Shifts the popup left so its right edge lines up with the anchor's right edge; with
        // width 200px and anchor size 40px the offset is -160px.
        horizontalOffset = -(width - context.resources.getDimensionPixelOffset(
                R.dimen.landazo_core_profile_anchor_size))
        setAdapter(
                AuthMenuArrayAdapter(
                        context, R.layout.landazo_core_item_drop_down,
                        arrayOf(context.getString(R.string.landazo_core_logout)), themeParams)
        )

        // Being modal, the popup takes touches outside it and closes rather than passing them to
        // views below.
        isModal = true

        setOnItemClickListener { _, _, _, _ ->
            clickListener?.invoke()
            dismiss()
        }
    }

    fun onClickListener(listener: () -> Unit) {
        clickListener = listener
    }
}
