/*
 * An ArrayAdapter over the auth menu strings that gives each row the brighter theme background.
 * getView delegates to getDropDownView, so the closed spinner item and the open drop-down rows
 * come from the same view and are styled the same way.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.utils.applyBrighterThemeBackground

class AuthMenuArrayAdapter(
    context: Context,
    itemLayout: Int,
    strings: Array<String>,
    private val themeParams: LandaZoThemeParams
) :
    ArrayAdapter<String>(context, itemLayout, strings) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent).apply {
            applyBrighterThemeBackground(themeParams, this, parent)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getDropDownView(position, convertView, parent)
    }
}
