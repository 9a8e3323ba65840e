/*
 * Names the ad providers, plus NO_ADS and OTHER.
 */
package landaZo.core.domain.appenum

enum class AdProviderType { GOOGLE_ADS, WEB_VIEW_ADS, PUBMATIC_ADS, NO_ADS, OTHER }
