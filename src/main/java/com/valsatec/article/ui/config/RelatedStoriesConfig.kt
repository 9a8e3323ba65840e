package com.valsatec.article.ui.config

// The article view uses the related stories module's configs under the article config package.
typealias RelatedStoriesConfig = com.valsatec.android.module.relatedstories.config.RelatedStoriesConfig
typealias RelatedStoriesFeatureConfig = com.valsatec.android.module.relatedstories.ui.config.RelatedStoriesFeatureConfig
typealias RelatedStoriesAdConfig = com.valsatec.android.module.relatedstories.ui.config.RelatedStoriesAdConfig
typealias RelatedStoriesCustomViewStyle = com.valsatec.android.module.relatedstories.ui.enums.RelatedStoriesCustomViewStyle
