/*
 * Builds a context whose configuration uses the spot language saved in preferences, so strings and
 * layout direction follow that language.
 */
package landaZo.core.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import landaZo.core.android.preferences.SharedPreferencesManager

/** Wraps contexts so the SDK's screens and strings use the spot's configured language. */
object LocaleManager {

    fun setSpotLocale(context: Context): Context {
        // With no preferences manager or no saved language, the context comes back unchanged.
        val language = SharedPreferencesManager.getInstance(context)?.getSpotLanguage() ?: return context
        val locale = Locale.forLanguageTag(language)
        // A copy, so the incoming context's own configuration is left untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }

    fun setScreenLocaleFromConfig(context: Context?): Context? = context?.let { setSpotLocale(it) }
}
