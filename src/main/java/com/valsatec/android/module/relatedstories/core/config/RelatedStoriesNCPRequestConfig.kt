/*
 * Describes the parameters of requests to NCP's Streams API as a data class that callers assemble
 * through a fluent Builder. Each Builder setter stores one value and returns the same Builder
 * through apply, so calls can be chained in any order. Validation happens only in build(), which
 * throws IllegalArgumentException for any required string that is missing or blank and otherwise
 * passes every stored value into the constructor.
 */
package com.valsatec.android.module.relatedstories.core.config

/**
 * Holds the properties required for the Related Stories module to make network requests towards NCP's Streams API.
 */

data class RelatedStoriesNCPRequestConfig(
        val baseUrl: String,
        val nameSpace: String,
        val queryId: String,
        val queryVersion: String,
        val caasAppIdParamName: String = "caasAppId",
        val caasAppId: String?,
        val site: String,
        val configId: String?,
        val streamName: String,
        val storiesCount: Int = 5,
        val additionalRequestParams: HashMap<String, String> = HashMap(),
        val customHeaders: HashMap<String, String> = HashMap(),
        val lang: String = "",
        val region: String = ""
) {

    class Builder {
        /**
         * Required values are lateinit so that build() can use isInitialized to tell whether their
         * setter was ever called.
         */
        private lateinit var baseUrlValue: String
        private lateinit var nameSpaceValue: String
        private lateinit var queryIdValue: String
        private lateinit var queryVersionValue: String
        /**
         * Optional values start with the same defaults the constructor declares, so leaving them
         * untouched gives the same result as omitting them.
         */
        private var caasAppIdParamName: String = "caasAppId"
        private var caasAppId: String? = null
        private lateinit var siteValue: String
        private lateinit var streamNameValue: String
        private var configId: String? = null
        private var storiesCount: Int = 5
        private var additionalRequestParams: HashMap<String, String> = HashMap()
        private var customHeaders: HashMap<String, String> = HashMap()
        private var lang: String = ""
        private var region: String = ""

        /**
         * The map is stored by reference, not copied, so later changes made by the caller show up
         * in the built config; customHeaders behaves the same way.
         */
        fun additionalRequestParams(additionalRequestParams: HashMap<String, String>) = apply { this.additionalRequestParams = additionalRequestParams }
        fun baseUrl(baseUrl: String) = apply { this.baseUrlValue = baseUrl }
        fun build(): RelatedStoriesNCPRequestConfig {
            // Checks run in a fixed order and only the first failure is reported; for example, a
            // builder with baseUrl set to spaces and no site fails with the baseUrl message.
            if (!this::baseUrlValue.isInitialized || baseUrlValue.isBlank()) {
                throw IllegalArgumentException("baseUrl must be set!")
            }
            if (!this::nameSpaceValue.isInitialized || nameSpaceValue.isBlank()) {
                throw IllegalArgumentException("nameSpace must be set!")
            }
            if (!this::queryIdValue.isInitialized || queryIdValue.isBlank()) {
                throw IllegalArgumentException("queryId must be set!")
            }
            if (!this::queryVersionValue.isInitialized || queryVersionValue.isBlank()) {
                throw IllegalArgumentException("queryVersion must be set!")
            }
            if (!this::streamNameValue.isInitialized || streamNameValue.isBlank()) {
                throw IllegalArgumentException("streamName must be set!")
            }
            if (!this::siteValue.isInitialized || siteValue.isBlank()) {
                throw IllegalArgumentException("site must be set!")
            }

            // Arguments are positional and must follow the constructor's declaration order;
            // caasAppId and configId may still be null here.
            return RelatedStoriesNCPRequestConfig(baseUrlValue, nameSpaceValue, queryIdValue, queryVersionValue, caasAppIdParamName, caasAppId, siteValue, configId, streamNameValue, storiesCount, additionalRequestParams, customHeaders, lang, region)
        }

        fun caasAppId(caasAppId: String) = apply { this.caasAppId = caasAppId }
        fun caasAppIdParamName(caasAppIdParamName: String) = apply { this.caasAppIdParamName = caasAppIdParamName }
        /**
         * Unlike caasAppId, this setter accepts null, which lets a caller clear a configId it set
         * earlier.
         */
        fun configId(configId: String?) = apply { this.configId = configId }
        fun customHeaders(customHeaders: HashMap<String, String>) = apply { this.customHeaders = customHeaders }
        fun lang(lang: String) = apply { this.lang = lang }
        fun nameSpace(nameSpace: String) = apply { this.nameSpaceValue = nameSpace }
        fun queryId(queryId: String) = apply { this.queryIdValue = queryId }
        fun queryVersion(queryVersion: String) = apply { this.queryVersionValue = queryVersion }
        fun region(region: String) = apply { this.region = region }
        fun site(site: String) = apply { this.siteValue = site }
        fun storiesCount(storiesCount: Int) = apply { this.storiesCount = storiesCount }
        fun streamName(streamName: String) = apply { this.streamNameValue = streamName }
    }
}
