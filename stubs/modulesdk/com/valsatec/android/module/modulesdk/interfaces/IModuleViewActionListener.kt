// Stand-in for the module SDK's action callbacks of a module view.
package com.valsatec.android.module.modulesdk.interfaces

import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationAccessState

interface IModuleViewActionListener {
    fun onModuleEvent(eventInfo: IModuleEventInfo) {}
    fun onEvent(eventInfo: IModuleEventInfo, trackingParams: Map<String, String>) = onModuleEvent(eventInfo)
    fun onModuleActionEvent(info: IModuleEventInfo): Boolean = false
    fun onModuleViewClicked(moduleType: String) {}
    fun canShowOnBoardingView(info: IModuleEventInfo): Boolean = false
    suspend fun getNotificationAccessState(info: IModuleEventInfo): ModuleNotificationAccessState? = null
}
