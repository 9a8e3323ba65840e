/*
 * Picks one supported locale string in "language-COUNTRY" form from a resource list, the device's
 * default Locale and the configuration's default locale. The constructor builds a region-to-locale
 * lookup and stores a starting value, falling back through the device region and then "en-US".
 * Later reads go through resolveLocale, which refills the stored value while it is null or blank,
 * and localeForApi then rewrites a few locales through localeMapping.
 */
package com.valsatec.android.module.relatedstories.core.utils

import android.content.Context
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.extensions.getDefaultLocale
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class LocaleManager(context: Context) {

    /**
     * Class for listener to be notified of the locale change
     */
    interface LocaleListener {
        fun onLocaleChanged()
    }

    companion object {
        const val DEFAULT_LOCALE: String = "en-US"
        const val DEFAULT_REGION: String = "US"

        /**
         * Builds keys such as "en" and "US" into "en-US", the form the supported list is matched
         * against.
         */
        private fun joinLocale(language: String, country: String): String =
            "$language-$country"
    }

    /**
     * Non-null after construction: the constructor throws when the configuration gives none, and
     * resolveLocale throws on null too.
     */
    val defaultLocale: Locale?
    internal val supportedLocales: Array<String>?
    // All registered locale listeners
    internal val listeners = CopyOnWriteArrayList<LocaleListener>()
    // Internal store for the locale
    private var currentLocale: String? = null
    /**
     * Keyed by getRegion of each supported entry; when two entries share a region, the later one
     * in the array wins.
     */
    private var regionToLocale: Map<String, String>? = null
    private var localeMapping: HashMap<String, String>

    init {
        val resources = context.resources
        val configuration = context.resources.configuration

        defaultLocale = configuration.getDefaultLocale()

        // Falls back to a one-element array holding an empty string when resources is null.
        supportedLocales = resources?.getStringArray(R.array.supported_locales) ?: arrayOf("")

        val regionToLocale = HashMap<String, String>()
        supportedLocales!!.forEach { locale ->
            val region = getRegion(locale)
            regionToLocale[region] = locale
        }
        this.regionToLocale = Collections.unmodifiableMap(regionToLocale)

        // A listed device locale wins; otherwise the device country alone picks an entry through
        // the region map, e.g. device "fr-CA" with "en-CA" supported gives "en-CA".
        val selectedLocale = if (isDeviceLocaleSupported()) {
            selectDeviceLocale()
            resolveLocale()
        } else {
            regionToLocale[Locale.getDefault().country] ?: "en-US"
        }

        if (defaultLocale == null) {
            throw IllegalStateException("LocaleManager must be initialized before setting locale")
        } else if (this.supportedLocales?.contains(selectedLocale) == true) {
            this.currentLocale = selectedLocale
            if (listeners.isNotEmpty()) {
                listeners.forEach { listener ->
                    listener.onLocaleChanged()
                }
            }
        }

        // Rewrites applied only by localeForApi; currentLocale and resolveLocale keep the plain
        // form.
        localeMapping = object : HashMap<String, String>() {
            init {
                put("zh-TW", "zh-Hant-TW")
                put("zh-HK", "zh-Hant-HK")
                put("in-ID", "id-ID")
            }
        }
    }

    private fun resolveLocale(): String {
        val defaultLocal: Locale = defaultLocale
            ?: throw IllegalStateException("LocaleManager must be initialized before getting locale")

        // True when currentLocale is null or blank; a stored non-blank value is returned
        // unchanged.
        if ((currentLocale?.isBlank()) != false) {
            if (this.isDeviceLocaleSupported()) {
                this.selectDeviceLocale()
            } else {
                // Second choice is the configuration's locale, used only if it is in the supported
                // list.
                val country = defaultLocal.country
                val language = defaultLocal.language
                val locale = joinLocale(language, country)
                if (supportedLocales?.contains(locale) == true) {
                    currentLocale = locale
                }
            }
        }
        // "en-US" is returned without being stored, so the next call retries.
        return currentLocale ?: "en-US"
    }

    /**
     * Figures out if the device's default Locale is supported by our app.
     *
     * Language and country are retrieved from the Locale class and compared to the
     * supported locales.
     */
    private fun isDeviceLocaleSupported(): Boolean {
        val deviceCountry = Locale.getDefault().country
        val deviceLanguage = Locale.getDefault().language
        return if (deviceCountry.isBlank() || deviceLanguage.isBlank()) {
            false
        } else {
            val locale = joinLocale(deviceLanguage, deviceCountry)
            // Exact string match, so a listed three-part tag such as "zh-Hant-TW" never matches
            // the device's "zh-TW".
            this.supportedLocales!!.contains(locale)
        }
    }

    /**
     * Sets the locale to the language region combination obtained from the Locale class.
     */
    private fun selectDeviceLocale() {
        val locale = Locale.getDefault()
        val language = locale.language
        val country = locale.country
        val stringLocale = joinLocale(language, country)
        // Leaves currentLocale unchanged when the device locale is not listed.
        if (this.supportedLocales!!.contains(stringLocale)) {
            currentLocale = stringLocale
        }
    }

    val localeForApi: String
        get() {
            var locale: String = resolveLocale()
            // Example: a resolved "in-ID" is returned as "id-ID"; unmapped values pass through as
            // they are.
            if (localeMapping.containsKey(locale)) {
                locale = localeMapping[locale].toString()
            }
            return locale
        }

    /**
     * Returns the part of the locale after its last '-', or the default region
     * when the locale or that part is blank.
     */
    fun getRegion(locale: String): String {
        // Example: "zh-Hant-TW" gives "TW", "en-" gives "US", and "fr", having no '-', gives "fr"
        // itself.
        if (locale.isNotBlank()) {
            val index = locale.lastIndexOf("-")
            val region = locale.substring(index + 1)
            if (region.isNotBlank()) return region
        }
        return DEFAULT_REGION
    }
}
