// Stand-in for the module SDK's tracking delegate handed to modules.
package com.valsatec.android.module.modulesdk.interfaces

interface IModuleTrackingDelegate {
    fun logEvent(eventName: String, params: Map<String, Any>) {}
}
