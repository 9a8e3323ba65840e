/*
 * Describes a click event from the notification module, carrying the caller's data, sub-event and
 * context, with a fixed module type and click event.
 */
package com.valsatec.article.ui.module.upsell

import android.content.Context
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import java.util.HashMap

class NotificationUpsellModuleEventInfo(
    override val eventData: Any?,
    override val subEvent: String,
    override val viewContext: Context
) : IModuleEventInfo {
    override val moduleType: String
        get() = NotificationUpsellModuleController.MODULE_TYPE_NOTIFICATION
    /**
     * Each read returns a new, empty map.
     */
    override val trackingParams: Map<String, String>
        get() = HashMap()
    override val event: ModuleEvent
        get() = ModuleEvent.MODULE_CLICK_EVENT
}
