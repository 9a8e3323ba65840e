/*
 * Carries one settings click to the module action listener. The caller supplies the event data and
 * sub-event, while the event kind and module type are fixed.
 */
package com.valsatec.article.ui.module.settings

import android.content.Context
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo

class SettingsModuleEventInfo(
        override val eventData: Any?,
        override val subEvent: String,
        context: Context
) : IModuleEventInfo {
    override val viewContext: Context = context
    override val event: ModuleEvent
        get() = ModuleEvent.MODULE_CLICK_EVENT
    override val moduleType: String
        get() = SettingsModuleController.MODULE_TYPE_SETTINGS
    /**
     * Returns a new empty map on each read. The adapter passes tracking values separately, as the
     * second argument to onEvent.
     */
    override val trackingParams: Map<String, String>
        get() = HashMap()
}
