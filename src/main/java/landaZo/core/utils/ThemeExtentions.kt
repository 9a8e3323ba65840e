package landaZo.core.utils

import android.content.Context
import android.view.View
import androidx.core.graphics.ColorUtils
import android.graphics.Color
import landaZo.common.options.theme.LandaZoThemeParams

/** The dialog theme that matches the screen's light or dark mode. */
internal fun LandaZoThemeParams.getThemeId(context: Context): Int =
    if (isDarkModeEnabled(context)) android.R.style.Theme_DeviceDefault_Dialog_Alert
    else android.R.style.Theme_DeviceDefault_Light_Dialog_Alert

@JvmName("themeIdOf")
internal fun getThemeId(themeParams: LandaZoThemeParams, context: Context): Int = themeParams.getThemeId(context)

/** In dark mode the views take the theme's dark colour as background; in light mode they keep theirs. */
internal fun LandaZoThemeParams.applyThemeBackground(vararg views: View?) {
    views.forEach { view ->
        if (view != null && isDarkModeEnabled(view.context)) view.setBackgroundColor(darkColor)
    }
}

internal fun applyThemeBackground(themeParams: LandaZoThemeParams, view: View?) = themeParams.applyThemeBackground(view)

/** Like [applyThemeBackground], a little lighter, so drop-downs stand out from the dark [parent]. */
internal fun applyBrighterThemeBackground(themeParams: LandaZoThemeParams, view: View, parent: View) {
    if (themeParams.isDarkModeEnabled(parent.context)) {
        view.setBackgroundColor(ColorUtils.blendARGB(themeParams.darkColor, Color.WHITE, 0.1f))
    }
}
