/*
 * Pairs two untyped references whose types depend on which callback fires: an embedding callback
 * and an EmbeddingCompat for split-info changes, or an MraidEvent and a WebViewBase for display
 * completion.
 */
package androidx.window.embedding

import org.prebid.mobile.rendering.models.internal.MraidEvent
import org.prebid.mobile.rendering.mraid.methods.MraidController
import org.prebid.mobile.rendering.mraid.methods.MraidPlayVideo
import org.prebid.mobile.rendering.views.webview.WebViewBase

class CallbackBridge(
    @JvmField val extensionCallback: Any?,
    @JvmField val embeddingCompat: Any?,
) : androidx.window.extensions.core.util.function.Consumer<List<androidx.window.extensions.embedding.SplitInfo>>,
    MraidController.DisplayCompletionListener {
    /**
     * Split info from the extension is first translated by the EmbeddingCompat's adapter and then
     * passed to the callback.
     */
    override fun accept(splitsInfoCompat: List<androidx.window.extensions.embedding.SplitInfo>) =
        (extensionCallback as EmbeddingInterfaceCompat.EmbeddingCallbackInterface)
            .onSplitInfoChanged((embeddingCompat as EmbeddingCompat).adapter.translate((splitsInfoCompat)))

    override fun onDisplayCompleted() {
        MraidPlayVideo().playVideo(
            (extensionCallback as MraidEvent).mraidActionHelper,
            (embeddingCompat as WebViewBase).context
        )
    }
}
