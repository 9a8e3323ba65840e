/*
 * Tells the view model that the interstitial ad has become visible when invoked.
 */
package landaZo.core.presentation.flow.preconversation

internal class InterstitialVisibleAction(private val fragment: PreConversationFragment) :
    (() -> Unit) {

    override fun invoke() {
        fragment.viewModel.onInterstitialAdBecomeVisible()
    }
}
