package com.valsatec.article.yconfig

import android.util.Log
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener

/**
 * Outcome of the forced config fetch made by ArticleYConfigManager.init. The fetched values reach
 * the SDK through its registered listener, so this only logs the outcome.
 */
internal class ArticleYConfigManagerInitCallback : ConfigManagerForceFetchListener {
    override fun onForceFetchSuccess() {
        Log.d(TAG, "force fetch succeeded")
    }

    override fun onForceFetchFinished() {
        Log.d(TAG, "force fetch finished")
    }

    override fun onForceFetchError(error: ConfigManagerError?) {
        Log.d(TAG, "force fetch failed - $error")
    }

    private companion object {
        const val TAG = "ArticleYConfigManager"
    }
}
