// Stand-in for the module SDK's per-module configuration.
package com.valsatec.android.module.modulesdk.config

import com.valsatec.android.module.modulesdk.interfaces.IModuleSpecificConfig

class ModuleConfig(val userAgentConfig: UserAgentConfig? = null, val moduleSpecificConfig: IModuleSpecificConfig? = null) {
    class Builder {
        private var userAgentConfig: UserAgentConfig? = null
        private var moduleSpecificConfig: IModuleSpecificConfig? = null
        fun userAgentConfig(userAgentConfig: UserAgentConfig) = apply { this.userAgentConfig = userAgentConfig }
        fun moduleSpecificConfig(config: IModuleSpecificConfig) = apply { this.moduleSpecificConfig = config }
        fun build() = ModuleConfig(userAgentConfig, moduleSpecificConfig)
    }
}
