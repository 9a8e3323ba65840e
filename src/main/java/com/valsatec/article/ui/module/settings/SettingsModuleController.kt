/*
 * Supplies views for a single module type, building them through SettingsModuleView and returning
 * null for any other type string. A host can read the supported types, then call getModuleView
 * with its context, data, listeners and tracking builder, which are passed through unchanged. The
 * type constant is also what SettingsModuleEventInfo reports as its module type.
 */
package com.valsatec.article.ui.module.settings

import android.content.Context
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder

internal object SettingsModuleController : IModuleController {

    /**
     * This key is matched in getModuleView and reported as moduleType on settings events.
     */
    const val MODULE_TYPE_SETTINGS = "MODULE_TYPE_SETTINGS"

    override fun getModuleView(moduleType: String,
                               context: Context,
                               data: Any?,
                               viewConfig: ModuleViewConfig,
                               viewLoadListener: IModuleViewLoadListener?,
                               viewActionListener: IModuleViewActionListener?,
                               additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ): IModuleView? {
        return when (moduleType) {
            MODULE_TYPE_SETTINGS -> {
                SettingsModuleView.createView(
                        context = context,
                        data = data,
                        viewConfig = viewConfig,
                        viewLoadListener = viewLoadListener,
                        viewActionListener = viewActionListener,
                        additionalTrackingParamsBuilder = additionalTrackingParamsBuilder
                )
            }
            else -> {
                // An unknown type yields no view rather than an exception.
                null
            }
        }
    }

    override fun getSupportedModuleTypes() = listOf(MODULE_TYPE_SETTINGS)

    /**
     * Accepts any module type and any data, including null, without checking either.
     */
    override fun canModuleHandleData(moduleType: String, context: Context, data: Any?) = true
}
