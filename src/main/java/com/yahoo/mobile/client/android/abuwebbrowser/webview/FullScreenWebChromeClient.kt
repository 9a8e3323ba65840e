package com.yahoo.mobile.client.android.abuwebbrowser.webview

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmapOrNull
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.abu.common.dialogfragment.YFullscreenDialogFragment
import com.yahoo.mobile.client.share.logging.Log

/**
 * Dialog that presents a full screen video player (and other full screen content) onto the screen
 * using a DialogFragment. The DialogFragment is attached to the {@link FragmentActivity} that hosts
 * the WebView.
 */
open class FullScreenWebChromeClient constructor(
    host : FragmentActivity,
    @DrawableRes var loadingDrawableResId: Int = 0,
) : WebChromeClient(), YFullscreenDialogFragment.Callback {

    companion object {
        private const val TAG = "FullScreenWebChromeClient"
    }

    private var fullScreen: View? = null
    private var activity : FragmentActivity? = host
    /**
     * The dialog fragment is created once and reused for every full screen show. destroy()
     * unregisters its callback.
     */
    private var dialogFragment: YFullscreenDialogFragment? = YFullscreenDialogFragment().apply {
        setCallback(this@FullScreenWebChromeClient)
    }
    /**
     * Only the latest geolocation prompt is kept. A new prompt replaces an earlier callback
     * without answering it.
     */
    private var locationRequestCallback: Pair<String, GeolocationPermissions.Callback>? = null
    private var originalOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Returns null once destroy() has cleared the activity. Falls back to super when no drawable
     * id is set or the drawable cannot be converted to a bitmap.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return activity?.let {
            // If loadingDrawableResId is non-zero, try converting the associated drawable to a bitmap.
            // Returned as a video poster, this will render the bitmap as the loading image when a
            // full screen video is transitioning.
            loadingDrawableResId.takeIf { it != 0 }?.run {
                AppCompatResources.getDrawable(it, this)?.toBitmapOrNull()
            } ?: super.getDefaultVideoPoster()
        }
    }

    override fun getFullScreenDialogBackgroundColor(): Int? {
        return Color.BLACK
    }

    override fun getFullScreenView(): View? {
        return fullScreen
    }

    fun getOriginOfGeolocationPermissionRequest(): String? {
        return locationRequestCallback?.let {
            it.first
        }
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)

        if (origin != null && callback != null) {
            locationRequestCallback = Pair(origin, callback)
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        fullScreen = null
        customViewCallback = null

        activity?.let { activity ->
            dialogFragment?.let { dialog ->
                try { dialog.dismissAllowingStateLoss() } catch (e : IllegalStateException) { }
                // Restores the requested orientation recorded in onShowCustomView. It stays
                // SCREEN_ORIENTATION_UNSPECIFIED until a show happens, so that case unlocks the
                // orientation.
                activity.requestedOrientation = originalOrientation
            }
        }
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)

        activity?.let { activity ->
            dialogFragment?.let { dialog ->
                fullScreen = view
                customViewCallback = callback
                try {
                    // showNow commits synchronously. An IllegalStateException, such as after the
                    // state is saved, is ignored so the orientation steps still run.
                    dialog.showNow(activity.supportFragmentManager, "fullscreen")
                } catch (e : IllegalStateException) { }
                // Recorded before the orientation is unlocked, so onHideCustomView can restore it.
                originalOrientation = activity.requestedOrientation
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /** A dialog closed by the user, e.g. with back, tells the page to leave full screen. */
    override fun onFullScreenDismissed() {
        customViewCallback?.let {
            customViewCallback = null
            it.onCustomViewHidden()
        }
    }

    /**
     * Answers the pending request once and then clears it. Does nothing when no prompt is pending.
     */
    fun geoLocationPermissionsRequestResult(granted: Boolean, retain: Boolean) {
        Log.d(TAG, "geoLocationPermissionsRequestResult locationRequestCallback = $locationRequestCallback")

        locationRequestCallback?.let { callback ->
            val origin = callback.first
            callback.second.let {
                Log.d(TAG, "geoLocationPermissionsRequestResult origin = $origin, granted =$granted, retain =$retain")
                it.invoke(origin, granted, retain)
                locationRequestCallback = null
            }
        }
    }

    /**
     * After this, the show and hide callbacks do nothing because the activity and dialog fragment
     * are null.
     */
    fun destroy() {
        activity = null
        fullScreen = null
        locationRequestCallback = null
        dialogFragment?.run {
            setCallback(null)

            dialog?.run {
                if (isShowing) {
                    try {
                        dismissAllowingStateLoss()
                    } catch (e : IllegalStateException) { }
                }
            }
        }
        dialogFragment = null
    }
}
