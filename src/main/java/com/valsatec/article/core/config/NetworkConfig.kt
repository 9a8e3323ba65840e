package com.valsatec.article.core.config

import okhttp3.OkHttpClient

/**
 * Class responsible for holding information needed to kick off network requests for Article content
 * within the Article UI SDK.
 *
 * @param articleRequestConfig A configuration object needed to kick off a Natural Content Programmer request within the
 * Article UI SDK.
 * @param okHttpClient A OkHttp client object initialized with the necessary interceptors required for Natural Content requests
 * within the Article UI SDK.
 *
 */
data class NetworkConfig(
        val articleRequestConfig: NCPRequestConfig,
        val okHttpClient: OkHttpClient? = null
) {
    /**
     * Collects the values for NetworkConfig. Calling a setter again replaces the earlier value,
     * and build() can be called more than once.
     */
    class Builder {

        /**
         * Nullable only here, so that a build() without a call to articleRequestConfig() fails
         * instead of producing a config.
         */
        private var articleRequestConfig: NCPRequestConfig? = null
        /**
         * Passed through as null when never set, the same as the constructor default.
         */
        private var okHttpClient: OkHttpClient? = null

        /**
         * Required - Set with an NCPRequestConfig object responsible for kicking off Natural Content network calls within the Article UI SDK.
         *
         * @param articleRequestConfig A configuration object needed to kick off a Natural Content Programmer request within the
         * Article UI SDK.
         */
        fun articleRequestConfig(articleRequestConfig: NCPRequestConfig) =
                apply { this.articleRequestConfig = articleRequestConfig }

        /**
         * Optional - Set with an OkHttpClient object initialized with the necessary interceptors required for Natural Content requests within the Article UI SDK.
         *
         * @param okHttpClient A OkHttp client object initialized with the necessary interceptors required for Natural Content requests
         * within the Article UI SDK.
         */
        fun okHttpClient(okHttpClient: OkHttpClient) =
                apply { this.okHttpClient = okHttpClient }

        /**
         * Builds and returns the NetworkConfig object based on the provided articleRequestConfig and okHttpClient objects.
         *
         * @throws IllegalArgumentException when required values that are not set are attempted to be built
         */
        fun build(): NetworkConfig = NetworkConfig(
                articleRequestConfig = articleRequestConfig
                        ?: throw IllegalArgumentException("articleRequestConfig must be set!"),
                okHttpClient = okHttpClient)
    }
}
