package landaZo.core.android.configuration

import landaZo.common.configuration.AdditionalConfiguration

/**
 * Answers which of the host app's [AdditionalConfiguration]s are set.
 */
class AdditionalConfigurationProvider {

    fun shouldUseEncryptedSharedPreferences(): Boolean =
        AdditionalConfiguration.USE_ENCRYPTED_SHARED_PREFERENCES in configurations

    fun shouldSuppressFinmbFilter(): Boolean = AdditionalConfiguration.SUPPRESS_FINMB_FILTER in configurations

    companion object {
        /** Set by LandaZo.setAdditionalConfigurations; each call replaces the earlier list. */
        @Volatile
        var configurations: List<AdditionalConfiguration> = emptyList()
    }
}
