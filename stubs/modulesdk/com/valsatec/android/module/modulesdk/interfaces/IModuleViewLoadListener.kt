// Stand-in for the module SDK's load callbacks of a module view.
package com.valsatec.android.module.modulesdk.interfaces

interface IModuleViewLoadListener {
    fun onViewReady(moduleType: String)
    fun onViewLoadError(moduleType: String, errorCode: Int, errorMessage: String)
}
