package com.valsatec.android.module.relatedstories.config

import com.valsatec.android.module.modulesdk.interfaces.IModuleSpecificConfig
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNetworkConfig

/**
 * This class can be initialize via its' Builder class. It holds the neded config for the Related Stories Module to run
 *
 */
data class RelatedStoriesModuleConfig(val networkConfig: RelatedStoriesNetworkConfig? = null) : IModuleSpecificConfig {
    /**
     * Returns this same instance as Any, so callers going through the interface must cast it back
     * to RelatedStoriesModuleConfig.
     */
    override fun getConfig(): Any {
        return this
    }

    class Builder {
        private var networkConfig: RelatedStoriesNetworkConfig? = null
        fun networkConfig(networkConfig: RelatedStoriesNetworkConfig) = apply { this.networkConfig = networkConfig }
        /**
         * Never throws; networkConfig stays null when its setter is not called.
         */
        fun build() = RelatedStoriesModuleConfig(networkConfig)
    }
}
