package com.valsatec.article.ui.interfaces

import android.os.Parcelable
import com.valsatec.article.ui.config.ArticleViewConfig

/**
 * The host's source of the article view config. It is parcelled with the article screen's
 * arguments, so the config is built again after the screen is restored.
 */
interface IArticleViewConfigProvider : Parcelable {
    fun getArticleViewConfig(): ArticleViewConfig
}
