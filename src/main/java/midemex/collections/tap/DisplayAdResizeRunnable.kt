/*
 * Resizes an ad web view from density-independent width and height to pixels.
 */
package midemex.collections.tap

import android.widget.FrameLayout
import com.quatador.mobile.ads.midemex.ui.component.SMDisplayAdWebView

class DisplayAdResizeRunnable(private val webView: SMDisplayAdWebView, private val width: Int, private val height: Int) : Runnable {
    override fun run() {
        // Example: width 320 at density 2.0 gives 640 pixels; toInt truncates any fraction.
        webView.layoutParams = FrameLayout.LayoutParams(
            (width * webView.resources.displayMetrics.density).toInt(),
            (height * webView.resources.displayMetrics.density).toInt()
        )
    }
}
