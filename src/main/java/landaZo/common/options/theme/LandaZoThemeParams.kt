package landaZo.common.options.theme

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle

enum class LandaZoThemeMode { LIGHT, DARK, SYSTEM }

/** How the SDK's screens follow light or dark mode, and the dark colours they use. */
class LandaZoThemeParams(
    val isSupportDarkMode: Boolean = false,
    val themeMode: LandaZoThemeMode = LandaZoThemeMode.LIGHT,
    val darkColor: Int = DEFAULT_DARK_COLOR,
    val darkenColor: Int? = null
) {
    fun isDarkModeEnabled(context: Context): Boolean = isSupportDarkMode && when (themeMode) {
        LandaZoThemeMode.DARK -> true
        LandaZoThemeMode.LIGHT -> false
        LandaZoThemeMode.SYSTEM ->
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    fun toBundle(): Bundle = Bundle().apply {
        putBoolean(KEY_SUPPORT_DARK, isSupportDarkMode)
        putString(KEY_MODE, themeMode.name)
        putInt(KEY_DARK_COLOR, darkColor)
        darkenColor?.let { putInt(KEY_DARKEN_COLOR, it) }
    }

    companion object {
        private const val KEY_SUPPORT_DARK = "landazo_theme_support_dark"
        private const val KEY_MODE = "landazo_theme_mode"
        private const val KEY_DARK_COLOR = "landazo_theme_dark_color"
        private const val KEY_DARKEN_COLOR = "landazo_theme_darken_color"
        private val DEFAULT_DARK_COLOR = Color.rgb(0x18, 0x18, 0x18)

        @JvmField
        val DEFAULT_THEME_PARAMS = LandaZoThemeParams()

        fun fromBundle(bundle: Bundle?): LandaZoThemeParams = if (bundle == null || !bundle.containsKey(KEY_MODE)) DEFAULT_THEME_PARAMS
        else LandaZoThemeParams(
            bundle.getBoolean(KEY_SUPPORT_DARK),
            LandaZoThemeMode.valueOf(bundle.getString(KEY_MODE) ?: LandaZoThemeMode.LIGHT.name),
            bundle.getInt(KEY_DARK_COLOR, DEFAULT_DARK_COLOR),
            if (bundle.containsKey(KEY_DARKEN_COLOR)) bundle.getInt(KEY_DARKEN_COLOR) else null
        )
    }
}
