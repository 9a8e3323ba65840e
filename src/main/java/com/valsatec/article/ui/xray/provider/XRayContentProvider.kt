package com.valsatec.article.ui.xray.provider

import android.app.Application
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity

/**
 * Source of an article's X-Ray entities. This app has no X-Ray service, so no article has
 * entities: the answer is always null ("none known"), and articles load without the section.
 */
internal object XRayContentProvider {
    @Suppress("UNUSED_PARAMETER")
    fun getXRayByUUID(uuid: String?, application: Application): List<ArticleXRayEntity>? = null
}
