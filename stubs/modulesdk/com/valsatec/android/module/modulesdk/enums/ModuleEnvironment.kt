// Stand-in for the module SDK's server environment choice.
package com.valsatec.android.module.modulesdk.enums

enum class ModuleEnvironment { PRODUCTION, STAGING }
