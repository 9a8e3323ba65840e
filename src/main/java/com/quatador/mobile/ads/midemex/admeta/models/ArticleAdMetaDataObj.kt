package com.quatador.mobile.ads.midemex.admeta.models

/** The ad meta JSON of an article as it comes from the server (read with Gson by field name). */
class ArticleAdMetaDataObj(
    val siteAttribute: String? = null,
    val site: String? = null,
    val spaceId: String? = null,
    val pageUrl: String? = null,
    val hashTag: String? = null,
    val rs: String? = null
)
