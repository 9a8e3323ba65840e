/*
 * Runs when banner ads finish loading: hooks the fragment's ad layout and scroll listeners onto
 * the publisher ad container, then calls the supplied callback.
 */
package landaZo.core.presentation.flow.preconversation

import android.widget.FrameLayout
import landaZo.common.ads.SPAdSize
import landaZo.core.R
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.view.PreConversationLayout

internal class BannerAdsLoadedAction(
    private val container: PreConversationLayout,
    private val fragment: PreConversationFragment,
    private val provider: AdProviderType,
    private val sizes: Array<SPAdSize>,
    private val onLoaded: () -> Unit
) : (() -> Unit) {

    override fun invoke() {
        // With no fragment view or no ad container, the ?. chain skips registering both listeners,
        // yet onLoaded below still runs.
        fragment.view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.apply {
            viewTreeObserver?.addOnGlobalLayoutListener(fragment.adsGlobalLayoutListener)
        }
        fragment.view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.apply {
            viewTreeObserver?.addOnScrollChangedListener(fragment.adsAppearsListener)
        }
        onLoaded()
    }
}
