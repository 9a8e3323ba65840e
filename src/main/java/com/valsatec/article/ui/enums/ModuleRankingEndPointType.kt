package com.valsatec.article.ui.enums

/** Server environments of the module ranking endpoint. */
enum class ModuleRankingEndPointType { PROD, STAGING, DOGFOOD, PREVIEW }
