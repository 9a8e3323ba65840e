/*
 * Holds every setting for one NCP request as an immutable data class, which callers usually get
 * from the nested Builder. Setters may run in any order and only store a value, so all validation
 * happens once build() is called last. build() requires baseUrl, nameSpace, queryId and
 * queryVersion to be non-blank, and it also requires caasAppId unless a configId was given. It
 * then turns unset optional values into the same defaults the constructor uses.
 */
package com.valsatec.article.core.config

data class NCPRequestConfig(
    val baseUrl: String,
    val nameSpace: String,
    val queryId: String,
    val queryVersion: String,
    val caasAppIdParamName: String = "caasAppId",
    val caasAppId: String,
    val caasAppName: String? = null,
    val site: String? = null,
    val streamName: String? = null,
    val lang: String = "",
    val region: String = "",
    val additionalRequestParams: HashMap<String, String> = HashMap(),
    val customHeaders: HashMap<String, String> = HashMap(),
    val enableBodySplitStoryContinues: Boolean,
    val articleSlottingConfig: ArticleSlottingConfig = ArticleSlottingConfig(),
    val overrideConfig: Boolean = false,
    val previewStage: String = "",
    val configId: String? = null,
    val storiesCount: Int = 5
) {

    /**
     * Required values are held as nullable fields so build() can tell an unset value from a set
     * one, while optional fields start at the constructor's defaults.
     */
    class Builder {
        private var baseUrl: String? = null
        private var nameSpace: String? = null
        private var queryId: String? = null
        private var queryVersion: String? = null
        private var caasAppIdParamName: String = "caasAppId"
        private var caasAppId: String? = null
        private var caasAppName: String? = null
        private var site: String? = null
        private var streamName: String? = null
        private var lang: String = ""
        private var region: String = ""
        /**
         * The two map setters store the caller's HashMap itself rather than a copy, so later
         * changes to that map show up in configs already built; configs built from one Builder
         * also share its default maps.
         */
        private var additionalRequestParams: HashMap<String, String> = HashMap()
        private var customHeaders: HashMap<String, String> = HashMap()
        private var enableBodySplitStoryContinues = false
        private var overrideConfig: Boolean = false
        /**
         * Null means not set; build() then uses ArticleSlottingConfig(), which is disabled with -1
         * for both integers.
         */
        private var articleSlottingConfig: ArticleSlottingConfig? = null
        private var previewStage = ""
        /** For story-list requests (related stories): the list's config id and how many stories to ask for. */
        private var configId: String? = null
        private var storiesCount: Int = 5

        fun baseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        fun nameSpace(nameSpace: String): Builder {
            this.nameSpace = nameSpace
            return this
        }

        fun queryId(queryId: String): Builder {
            this.queryId = queryId
            return this
        }

        fun queryVersion(queryVersion: String): Builder {
            this.queryVersion = queryVersion
            return this
        }

        /**
         * Only the name of the query parameter that carries caasAppId changes here, and a blank
         * name is not rejected.
         */
        fun caasAppIdParamName(caasAppIdParamName: String): Builder {
            this.caasAppIdParamName = caasAppIdParamName
            return this
        }

        fun caasAppId(caasAppId: String): Builder {
            this.caasAppId = caasAppId
            return this
        }

        fun caasAppName(caasAppName: String): Builder {
            this.caasAppName = caasAppName
            return this
        }

        fun site(site: String): Builder {
            this.site = site
            return this
        }

        fun streamName(streamName: String): Builder {
            this.streamName = streamName
            return this
        }

        fun lang(lang: String): Builder {
            this.lang = lang
            return this
        }

        fun region(region: String): Builder {
            this.region = region
            return this
        }

        fun additionalRequestParams(additionalRequestParams: HashMap<String, String>): Builder {
            this.additionalRequestParams = additionalRequestParams
            return this
        }

        fun customHeaders(customHeaders: HashMap<String, String>): Builder {
            this.customHeaders = customHeaders
            return this
        }

        /**
         * The parameter name differs from the field, but this sets enableBodySplitStoryContinues.
         */
        fun enableBodySplitStoryContinues(enableStoryContinues: Boolean): Builder {
            this.enableBodySplitStoryContinues = enableStoryContinues
            return this
        }

        fun articleSlottingConfig(articleSlottingConfig: ArticleSlottingConfig): Builder {
            this.articleSlottingConfig = articleSlottingConfig
            return this
        }

        fun overrideConfig(overrideConfig: Boolean): Builder {
            this.overrideConfig = overrideConfig
            return this
        }

        fun previewStage(previewStage: String): Builder {
            this.previewStage = previewStage
            return this
        }

        /**
         * Unlike the other setters, this one accepts null, which unsets a configId given earlier.
         * Any non-null value, even "", lifts the caasAppId requirement in build(), because build()
         * only checks for null.
         */
        fun configId(configId: String?): Builder {
            this.configId = configId
            return this
        }

        /**
         * No range check is made, so 0 or a negative count is passed through as given.
         */
        fun storiesCount(storiesCount: Int): Builder {
            this.storiesCount = storiesCount
            return this
        }

        fun build(): NCPRequestConfig {
            // isNullOrBlank rejects null, "" and whitespace-only values, so baseUrl("  ") fails
            // here just like never calling baseUrl().
            if (baseUrl.isNullOrBlank()) throw IllegalArgumentException("baseUrl must be set!")
            if (nameSpace.isNullOrBlank()) throw IllegalArgumentException("nameSpace must be set!")
            if (queryId.isNullOrBlank()) throw IllegalArgumentException("queryId must be set!")
            if (queryVersion.isNullOrBlank()) throw IllegalArgumentException("queryVersion must be set!")
            // Story-list requests (configId set) may go without a caasAppId, as in RelatedStoriesNCPRequestConfig.
            if (caasAppId.isNullOrBlank() && configId == null) throw IllegalArgumentException("caasAppId must be set!")

            // The !! operators cannot throw because the checks above have already rejected null
            // for these four fields. caasAppId can only still be null when configId is set, and it
            // then becomes "". For example, configId("x") without caasAppId builds a config whose
            // caasAppId is "".
            return NCPRequestConfig(
                baseUrl = baseUrl!!,
                nameSpace = nameSpace!!,
                queryId = queryId!!,
                queryVersion = queryVersion!!,
                caasAppIdParamName = caasAppIdParamName,
                caasAppId = caasAppId ?: "",
                caasAppName = caasAppName,
                site = site,
                streamName = streamName,
                lang = lang,
                region = region,
                additionalRequestParams = additionalRequestParams,
                customHeaders = customHeaders,
                enableBodySplitStoryContinues = enableBodySplitStoryContinues,
                articleSlottingConfig = articleSlottingConfig ?: ArticleSlottingConfig(),
                overrideConfig = overrideConfig,
                previewStage = previewStage,
                configId = configId,
                storiesCount = storiesCount
            )
        }
    }
}
