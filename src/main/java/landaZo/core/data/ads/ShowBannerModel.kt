package landaZo.core.data.ads

import landaZo.common.ads.SPAdSize
import landaZo.core.domain.appenum.AdProviderType

/** A banner to show: which ads, the sizes its slot takes, and what to do once it has loaded. */
class ShowBannerModel(
    val adProviderType: AdProviderType,
    val adSizes: Array<SPAdSize>,
    val onLoaded: () -> Unit
)
