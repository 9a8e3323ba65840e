// Stand-in for the module SDK's notification permission state of a module.
package com.valsatec.android.module.modulesdk.notifications

enum class ModuleNotificationAccessState { ENABLED, DISABLED }
