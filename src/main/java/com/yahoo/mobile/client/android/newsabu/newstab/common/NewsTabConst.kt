package com.yahoo.mobile.client.android.newsabu.newstab.common

object NewsTabConst {
    /**
     * Seconds after which a shown stream is loaded again when its page comes back.
     */
    const val AUTO_REFRESH_DURATION = 30 * 60L
}
