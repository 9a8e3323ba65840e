// Stand-in for the module SDK's user agent setting (host app name and version).
package com.valsatec.android.module.modulesdk.config

data class UserAgentConfig(val appName: String, val appVersion: String)
