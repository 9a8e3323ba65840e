package com.quatador.mobile.ads.midemex.promotions.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/** Opening the landing pages of promotions. */
object PromotionsUtils {

    private fun viewIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** True when the URL is set and some app on the device can open it. */
    @JvmStatic
    fun isSupportedLandingPage(context: Context?, url: String?): Boolean {
        if (context == null || TextUtils.isEmpty(url)) return false
        return viewIntent(url!!).resolveActivity(context.packageManager) != null
    }

    /** Opens the URL in the app that handles it; a null context or URL does nothing. */
    @JvmStatic
    fun openWebPage(context: Context?, url: String?) {
        if (context == null || TextUtils.isEmpty(url)) return
        context.startActivity(viewIntent(url!!))
    }
}
