/*
 * Loads web-view ad data for the current post inside the view model's execute block and publishes
 * it through LiveData.
 */
package landaZo.core.presentation.base

import landaZo.core.domain.appenum.AdProviderType

internal class ShowBannerModelAction(
    private val viewModel: BaseConversationViewModel,
    private val providerType: AdProviderType,
    private val isPreConversationAd: Boolean,
) : () -> Unit {
    override fun invoke() {
        viewModel.execute {
            // Only WEB_VIEW_ADS loads anything; every other provider type leaves the call without
            // effect.
            when (providerType) {
                AdProviderType.WEB_VIEW_ADS -> {
                    val result =
                        viewModel.getRelevantAdsWebViewData
                            .execute(viewModel.currentPostId)
                    // A null result posts nothing, so the LiveData keeps its previous value;
                    // postValue may be called off the main thread.
                    if (result != null) {
                        if (isPreConversationAd) {
                            viewModel.showPreWebViewAdsLiveData.postValue(result)
                        } else {
                            viewModel.showPreWebViewAdsLiveData.postValue(result)
                        }
                    }
                }

                else -> {}
            }
        }
    }
}
