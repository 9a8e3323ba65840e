package com.quatador.mobile.ads.midemex.ui.component

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.utils.MiscUtils

/**
 * Expands a peeking sponsored-moments ad: the given layout opens full screen over the app, with
 * the ad's portrait image, and the ad's shown beacon fires for it.
 */
class SMExpandAdHelper(
    private val context: Context?,
    private val ad: SMAd?,
    private val layoutId: Int,
    private val config: SMAdPlacementConfig?
) {
    /** Does nothing without a context that can show a dialog, an ad or a layout. */
    fun expandAd() {
        val context = context ?: return
        if (ad == null || layoutId == 0 || !MiscUtils.isValidActivityForDialog(context)) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(layoutId)
        val imageView = dialog.findViewById<ImageView>(R.id.sponsored_moments_image_only_ad)
        val imageUrl = ad.portraitImageUrl
        if (imageView != null && imageUrl != null && MiscUtils.isValidContextForGlide(context)) {
            Glide.with(context).load(imageUrl).apply(MiscUtils.getRequestOptions()).into(imageView)
        }
        dialog.show()
        dialog.window?.decorView?.let { ad.notifyShown(it) }
    }
}
