/*
 * Packs seven separate tasks into one Runnable: the int `a`, fixed at construction, picks the
 * branch that run executes, and `b` and `c` are cast to whatever types that branch needs. The
 * branches share no state, and if the captured objects do not match the types the chosen branch
 * expects, the cast throws at run time rather than at construction. Several branches pass further
 * work onward: to the UI thread, through a component's post, or through a submit call.
 */
package com.google.firebase.database.android

import android.content.Context
import android.os.Build
import android.widget.ImageView

import androidx.activity.n_2
import com.google.android.exoplayer2.video.spherical.b_2
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.database.core.TokenProvider
import com.quatador.mobile.platform.phoenix.core.AuthConfig
import com.quatador.mobile.platform.phoenix.core.AuthHelper
import com.quatador.mobile.platform.phoenix.core.PhoenixAccount
import com.quatador.mobile.platform.phoenix.core.RevokeTokenHandler
import com.verizon.ads.Logger
import com.verizon.ads.VideoPlayer
import com.verizon.ads.utils.HttpUtils
import com.verizon.ads.utils.ThreadUtils
import com.verizon.ads.vastcontroller.VASTParser
import com.verizon.ads.vastcontroller.VASTVideoView
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import io.embrace.android.embracesdk.internal.Systrace
import io.embrace.android.embracesdk.internal.ndk.EmbraceNdkService
import io.embrace.android.embracesdk.internal.storage.StorageService
import io.embrace.android.embracesdk.internal.utils.getEmbUuid
import io.opentelemetry.exporter.internal.otlp.logs.LowAllocationLogsRequestMarshaler
import io.opentelemetry.exporter.otlp.http.logs.OtlpHttpLogRecordExporter

// `a` selects which captured task runs with the objects `b` and `c`.
class a_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val a: Int) : Runnable {

    override fun run() {
        when(a) {
            0 -> {
                AndroidAppCheckTokenProvider.f(b as TokenProvider.TokenChangeListener, c as AppCheckTokenResult)
            }
            1 -> {
                // Case 1 revokes the account's refresh token, building a new AuthConfig from the
                // context and passing the handler itself, the stored token and the account's
                // device secret to AuthHelper.revokeToken.
                val localSPM = b as RevokeTokenHandler
                val context = c as Context

                val phoenixAC = AuthConfig(context)

                val phoenixAccount = localSPM.account
                val refreshToken: String = phoenixAccount.getUserData(PhoenixAccount.refreshTokenKey)
                // Both flags are always passed as true from this branch.
                val persistSecret = true
                val forceRevoke = true

                AuthHelper.revokeToken(
                    context,
                    phoenixAC,
                    localSPM,
                    persistSecret,
                    forceRevoke,
                    refreshToken,
                    phoenixAccount.deviceSecret)
            }
            2 -> {
                val logger: Logger = VASTVideoView.logger
                // The bitmap request runs on the calling thread; only a 200 response is wrapped
                // with the target ImageView and posted to the UI thread, because Android views may
                // only be touched there, while any other status is dropped without notice.
                val serverResponse = HttpUtils.getBitmapFromGetRequest((b as VASTParser.Background).staticResource.uri)
                if (serverResponse.code == 200) {
                    val runnable = b_2(c as ImageView, serverResponse, 1)
                    ThreadUtils.postOnUiThread(runnable)
                }
            }
            3 -> {
                val logger = VerizonNativeVideoComponent.logger
                val videoPlayer = (b as VerizonNativeVideoComponent)
                // The player's duration is copied onto the component before the follow-up task is
                // posted, so that task is queued only after the value is set.
                videoPlayer.videoDuration = ((c as VideoPlayer)).duration
                videoPlayer.post(n_2(videoPlayer, 7))
            }
            4 -> {
                val nativeService = b as EmbraceNdkService
                val sessionIdProvider = c as () -> Any?

                val storageService: StorageService = nativeService.b
                val nativeCrashDir = storageService.nativeCrashDir.absolutePath
                val markerCrashFile = storageService.getFileForWrite("embrace_crash_marker").absolutePath

                var unityCrashId = nativeService.getUnityCrashId()
                // If no Unity crash id exists, a newly generated id takes its place, so the
                // install call always gets a value.
                if (unityCrashId == null) {
                    unityCrashId = getEmbUuid()
                }
                val is32BitDevice = nativeService.m.is32BitDevice()

                // The trace section is closed in finally, so it stays balanced even when
                // installing the handlers throws.
                try {
                    Systrace.startSynchronous("native-install-handlers")

                    nativeService.k._installSignalHandlers(
                        nativeCrashDir,
                        markerCrashFile,
                        sessionIdProvider.invoke() as String,
                        nativeService.d.appState,
                        unityCrashId,
                        Build.VERSION.SDK_INT,
                        is32BitDevice,
                        false)
                } finally {
                    Systrace.endSynchronous()
                }

                // The follow-up task is submitted only after the handler install has returned
                // normally.
                val taskRunnable = androidx.compose.ui.window.c_2(nativeService, 8)
                nativeService.l.submit(taskRunnable)
            }
            5 -> {
                val contextTarget = b as io.opentelemetry.context.Context
                contextTarget.h(c as Runnable)
            }
            else -> {
                val logExporter = b as OtlpHttpLogRecordExporter
                val logMarshaller = c as LowAllocationLogsRequestMarshaler
                // Reset runs before the add, so the marshaler is in its reset state when it is
                // placed in `a`.
                logMarshaller.reset()
                logExporter.a.add(logMarshaller)
            }
        }
    }
}
