// Stand-in for the module SDK's description of an event raised by a module view.
package com.valsatec.android.module.modulesdk.interfaces

import android.content.Context
import com.valsatec.android.module.modulesdk.ModuleEvent

interface IModuleEventInfo {
    val moduleType: String
    val event: ModuleEvent
    val subEvent: String
    val eventData: Any?
    val viewContext: Context
    val trackingParams: Map<String, String>?
}
