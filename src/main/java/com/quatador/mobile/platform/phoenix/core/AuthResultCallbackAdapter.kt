/*
 * Forwards three unrelated callbacks to one held target, casting it on each call to the type that
 * callback needs: sign-in results to an auth screen, captured bitmaps to a fetch-task listener and
 * media items to a lightbox. A callback whose cast does not fit the target's real type throws
 * ClassCastException.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.graphics.Bitmap
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.BitmapFetchTask
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxActivity

/**
 * AuthResultCallbackAdapter
 * Proxy the callback
 */
class AuthResultCallbackAdapter(val target: Any?) : AuthHelper.AuthResultCallback, PlaybackSurface.BitmapCapture, MediaItemResponseListener<Any?> {
    override fun onResult(
        resultCode: Int,
        data: Intent?,
        e: SignInException?
    ) {
        (target as AuthActivity).reportSignInResult(resultCode, data, e)
    }

    override fun onBitmapCaptured(bitmap: Bitmap) {
        (target as BitmapFetchTask.Listener).onBitmapAvailable(bitmap)
    }

    override fun onMediaItemsAvailable(mediaItems: List<Any?>) {
        LightBoxActivity.applyMediaItems(target as LightBoxActivity, mediaItems)
    }
}
