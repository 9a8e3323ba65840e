/*
 * Wraps one untyped value a and implements several callback interfaces, each casting a to the type
 * it needs, so only the method matching the held object works. In i_2 it wraps a platform RGB
 * space and supplies the electro-optical transfer function, the counterpart of g_2.
 */
package androidx.compose.ui.graphics

import android.graphics.ColorSpace
import android.view.Display
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer
import com.yahoo.mobile.client.android.abuwebbrowser.AbuWebViewFragment
import org.prebid.mobile.rendering.video.VideoCreativeView
import org.prebid.mobile.rendering.views.VolumeControlView

class h_2(
    @JvmField val a: Any?
) : DoubleFunction, VideoFrameReleaseHelper.DisplayHelper.Listener, AdsLoader.Provider,
    SwipeRefreshLayout.OnRefreshListener, VolumeControlView.VolumeControlListener {
    override fun onRefresh() {
        AbuWebViewFragment.callOnRefresh(a as AbuWebViewFragment)
    }

    /**
     * Same cast as g_2.invoke, but applies the EOTF instead of the OETF.
     */
    override fun invoke(value: Double): Double =
        ((a as ColorSpace) as ColorSpace.Rgb).getEotf().applyAsDouble(value)

    override fun onDefaultDisplayChanged(display: Display?) {
        VideoFrameReleaseHelper.a(a as VideoFrameReleaseHelper, display)
    }

    /**
     * Only MUTED mutes the creative; every other state unmutes it.
     */
    override fun onStateChange(volumeState: VolumeControlView.VolumeState) {
        (a as VideoCreativeView).let { creativeView ->
            if (volumeState == VolumeControlView.VolumeState.MUTED) creativeView.mute() else creativeView.unMute()
        }
    }

    override fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader? =
        (a as SimpleVDMSPlayer).getAdsLoader(adsConfiguration)
}
