// Stand-in for the module SDK's visual settings of a module view.
package com.valsatec.android.module.modulesdk.config

class ModuleViewConfig(val darkMode: Boolean = false)
