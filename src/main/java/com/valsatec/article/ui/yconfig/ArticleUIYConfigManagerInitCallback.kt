package com.valsatec.article.ui.yconfig

import android.util.Log
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener

/**
 * Outcome of the forced config fetch made by ArticleUIYConfigManager.init. The fetched values reach
 * the manager through its registered listener, so this only logs the outcome.
 */
internal class ArticleUIYConfigManagerInitCallback : ConfigManagerForceFetchListener {
    override fun onForceFetchSuccess() {
        Log.d(ArticleUIYConfigManager.TAG, "force fetch succeeded")
    }

    override fun onForceFetchFinished() {
        Log.d(ArticleUIYConfigManager.TAG, "force fetch finished")
    }

    override fun onForceFetchError(error: ConfigManagerError?) {
        Log.d(ArticleUIYConfigManager.TAG, "force fetch failed - $error")
    }
}
