package com.valsatec.article.ui.utils

import com.valsatec.article.ui.BuildConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

object YCrashManagerUtils {

    /** Tags crash reports with the article UI library's version and build type. */
    fun addTags() {
        YCrashManager.setTag("article_ui_sdk_version", BuildConfig.VERSION_NAME)
        YCrashManager.setTag("article_ui_sdk_build_type", BuildConfig.ARTICLE_BUILD_TYPE)
    }
}
