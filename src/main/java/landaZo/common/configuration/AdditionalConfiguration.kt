package landaZo.common.configuration

/**
 * Optional behaviours the host app switches on with LandaZo.setAdditionalConfigurations.
 */
enum class AdditionalConfiguration {
    USE_ENCRYPTED_SHARED_PREFERENCES,
    SUPPRESS_FINMB_FILTER
}
