/*
 * Presents related-stories event data and a view context through the module SDK event interface.
 * Every instance reports the related-stories module type and a click event, with the caller's
 * string as the sub-event.
 */
package com.valsatec.android.module.relatedstories.events

import android.content.Context
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo

class RelatedStoriesModuleEventInfo(
        override val eventData: RelatedStoriesModuleEventData? = null,
        override val viewContext: Context,
        private val moduleEvent: String
) : IModuleEventInfo {
    override val moduleType: String
        get() = "MODULE_TYPE_RELATED_STORIES"
    override val event: ModuleEvent
        get() = ModuleEvent.MODULE_CLICK_EVENT
    override val subEvent: String
        get() = moduleEvent
    /**
     * When no event data was given, an empty map is returned instead of null.
     */
    override val trackingParams: Map<String, String>
        get() = eventData?.additionalTrackingParams ?: hashMapOf()
}
