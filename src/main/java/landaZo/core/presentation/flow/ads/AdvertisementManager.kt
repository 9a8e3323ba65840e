package landaZo.core.presentation.flow.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.common.ads.SPAdSize
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.AdTagComponent
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.inerfaces.SpotAdsManager

/** The ads shown in the SDK's screens: banners, the web-view banner and the interstitial. */
interface AdvertisementManager {
    /** Urls an ad asks to open. */
    val openUrlLiveData: LiveData<String>

    fun loadConfiguration(postId: String, articleUrl: String)

    fun showBannerAd(
        context: Context,
        container: ViewGroup?,
        adProviderType: AdProviderType,
        adSizes: Array<SPAdSize>,
        adTagComponent: AdTagComponent,
        onLoaded: () -> Unit
    )

    fun createWebBannerView(adsWebViewData: AdsWebViewData): WebView?

    fun webviewAdDidLoad()

    fun loadInterstitialAdIfNeed(activity: Activity, postId: String, adProviderType: AdProviderType, onClosed: () -> Unit)

    fun showInterstitialAdIdNeed(activity: Activity, adProviderType: AdProviderType, onShown: () -> Unit, onClosed: () -> Unit)

    fun onDestroy()
}

/**
 * No ad network is linked in: the configuration is still loaded, but no banner or interstitial
 * ever loads, so the screens go on as without ads (a skipped interstitial counts as closed).
 */
class AdvertisementManagerImpl @Inject constructor(
    private val spotAdsManager: SpotAdsManager,
    private val context: Context,
    private val landaZoSdkManager: LandaZoSdkManager
) : AdvertisementManager {

    override val openUrlLiveData = MutableLiveData<String>()

    override fun loadConfiguration(postId: String, articleUrl: String) {
        spotAdsManager.loadConfiguration(postId, articleUrl)
    }

    override fun showBannerAd(
        context: Context,
        container: ViewGroup?,
        adProviderType: AdProviderType,
        adSizes: Array<SPAdSize>,
        adTagComponent: AdTagComponent,
        onLoaded: () -> Unit
    ) {
    }

    override fun createWebBannerView(adsWebViewData: AdsWebViewData): WebView? = null

    override fun webviewAdDidLoad() {}

    override fun loadInterstitialAdIfNeed(activity: Activity, postId: String, adProviderType: AdProviderType, onClosed: () -> Unit) {}

    override fun showInterstitialAdIdNeed(activity: Activity, adProviderType: AdProviderType, onShown: () -> Unit, onClosed: () -> Unit) {
        onClosed()
    }

    override fun onDestroy() {}
}
