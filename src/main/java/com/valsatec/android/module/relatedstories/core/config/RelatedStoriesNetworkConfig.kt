package com.valsatec.android.module.relatedstories.core.config

import okhttp3.OkHttpClient

/**
 * Holds the properties required for the Related Stories module to make network requests.
 * An OkHttpClient object can also be injected in case the integrating source wants to perform additional configurations on network requests
 */
data class RelatedStoriesNetworkConfig(
        val ncpRequestConfig: RelatedStoriesNCPRequestConfig,
        val okHttpClient: OkHttpClient? = null) {
    class Builder {
        private var ncpRequestConfig: RelatedStoriesNCPRequestConfig? = null
            private set
        private var okHttpClient: OkHttpClient? = null
            private set

        fun ncpRequestConfig(ncpRequestConfig: RelatedStoriesNCPRequestConfig) = apply { this.ncpRequestConfig = ncpRequestConfig }
        fun okHttpClient(okHttpClient: OkHttpClient) = apply { this.okHttpClient = okHttpClient }

        /**
         * Throws IllegalArgumentException when ncpRequestConfig was never set. okHttpClient is
         * optional and stays null unless set, so the built config then holds no client.
         */
        fun build(): RelatedStoriesNetworkConfig {
            return ncpRequestConfig?.let {
                RelatedStoriesNetworkConfig(it, okHttpClient)
            } ?: throw IllegalArgumentException("ncpRequestConfig must be set!")
        }
    }
}
