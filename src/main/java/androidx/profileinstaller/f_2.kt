/*
 * Casts mCommand to a different type in each of its seven branches, so the object passed must fit
 * mCode or run fails at the cast. Any code outside 0 to 5 takes the log orchestrator branch.
 */
package androidx.profileinstaller

import android.content.Context
import androidx.window.area.WindowAreaControllerImpl
import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.verizon.ads.VideoPlayer
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.verizon.ads.verizonnativecontroller.i_2
import com.verizon.ads.videoplayer.VerizonVideoPlayer
import com.valsatec.article.ui.view.rubix.ArticleWebViewWithFloatingModules
import io.embrace.android.embracesdk.internal.logs.LogOrchestratorImpl
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs one of several deferred actions on [mCommand], selected by [mCode].
 */
class f_2(
    val mCommand: Any,
    val mCode: Int
) : Runnable {

    override fun run() {
        when (mCode) {
            0 -> {
                // Code 0 hands the Context to g_2 code 0 on a new executor with no core threads
                // and at most one worker, so the profile write leaves the calling thread.
                ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                    .execute(g_2(mCommand as Context, 0))
            }
            1 -> {
                (mCommand as WindowAreaControllerImpl.RearDisplaySessionConsumer).b.onSessionEnded(null)
            }
            2 -> {
                val loader = mCommand as VerizonVideoPlayer
                // Each listener gets onLoaded and then onReady before the next listener is
                // notified.
                for (listener in loader.b as Set<VideoPlayer.VideoPlayerListener>) {
                    listener.onLoaded(loader)
                    listener.onReady(loader)
                }
            }
            3 -> {
                (mCommand as OnRefreshTokenResponse).onError(-21)
            }
            4 -> {
                val nativeVideoComponent = mCommand as VerizonNativeVideoComponent
                // The reset runs when h is false or y is true. Afterward h is true and y is false,
                // so a repeat call skips the reset unless y is set again.
                if (!nativeVideoComponent.h || nativeVideoComponent.y) {
                    val viewabilityTracker = nativeVideoComponent.k
                    i_2.g.d("Resetting video viewability tracking")
                    viewabilityTracker.a = 0
                    viewabilityTracker.b = 0
                    viewabilityTracker.c = 0
                    viewabilityTracker.d = 0
                    viewabilityTracker.e = 0
                    viewabilityTracker.f = 0
                    nativeVideoComponent.e("videoStart")
                    nativeVideoComponent.j = 0
                }
                nativeVideoComponent.h = true
                nativeVideoComponent.y = false
                // i picks which runnable goes to d and is then cleared, so the first choice is
                // made only once until i is set again.
                if (nativeVideoComponent.i) {
                    nativeVideoComponent.d(androidx.fragment.app.IdentityExchangeSessionErrorRunnable(nativeVideoComponent, 5))
                    nativeVideoComponent.i = false
                } else {
                    nativeVideoComponent.d(androidx.lifecycle.b_2(nativeVideoComponent, 5))
                }
            }
            5 -> {
                (mCommand as ArticleWebViewWithFloatingModules).getHtmlMarkerLocation()
            }
            else -> {
                (mCommand as LogOrchestratorImpl).a()
            }
        }
    }
}
