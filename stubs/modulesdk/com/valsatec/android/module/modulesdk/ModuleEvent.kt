// Stand-in for the module SDK's (outside library) module event kinds.
package com.valsatec.android.module.modulesdk

enum class ModuleEvent { MODULE_CLICK_EVENT, MODULE_VIEW_EVENT }
