// Stand-in for the module SDK's controller contract; its defaults keep the registrations in ModuleProvider.
package com.valsatec.android.module.modulesdk.interfaces

import android.content.Context
import androidx.core.app.NotificationCompat
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.enums.ModuleEnvironment
import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationInfo
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import java.util.Locale

interface IModuleController {
    fun getSupportedModuleTypes(): List<String>
    fun isModuleTypeSupported(moduleType: String): Boolean = moduleType in getSupportedModuleTypes()

    /** Registers the supported types of the map; returns the accepted entries. */
    fun init(context: Context, moduleTypeToConfigMap: Map<String, ModuleConfig>): Map<String, ModuleConfig> =
        registerModule(moduleTypeToConfigMap)

    fun registerModule(moduleTypeToConfigMap: Map<String, ModuleConfig>): Map<String, ModuleConfig> =
        moduleTypeToConfigMap.filterKeys { isModuleTypeSupported(it) }.also { accepted ->
            accepted.keys.forEach { ModuleProvider.register(it, this) }
        }

    fun unRegisterModule(moduleTypes: List<String>) = moduleTypes.forEach { ModuleProvider.unregister(it) }
    fun cleanup() = unRegisterModule(getSupportedModuleTypes())

    fun getModuleView(
        moduleType: String,
        context: Context,
        data: Any?,
        viewConfig: ModuleViewConfig,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ): IModuleView? = null

    fun canModuleHandleData(moduleType: String, context: Context, data: Any?): Boolean = isModuleTypeSupported(moduleType)
    fun prefetchModuleContent(moduleType: String, context: Context, data: Any?) {}
    fun updateModuleConfig(moduleType: String, context: Context, moduleConfig: ModuleConfig) {}
    fun updateModuleConfig(moduleType: String, context: Context, environment: ModuleEnvironment) {}
    fun updateModuleConfig(moduleType: String, context: Context, locale: Locale) {}
    fun updateModuleConfig(moduleType: String, context: Context, authDelegate: IAuthDelegate) {}
    fun updateModuleConfig(moduleType: String, context: Context, trackingDelegate: IModuleTrackingDelegate) {}
    fun updateModuleConfig(moduleType: String, context: Context, moduleSpecificConfig: IModuleSpecificConfig) {}
    fun canModuleHandleNotificationPayload(payload: Any): Boolean = false
    fun getNotificationInfo(context: Context, payload: Any, builder: NotificationCompat.Builder): ModuleNotificationInfo? = null
    fun getModuleNotificationAnalyticsInfo(payload: Any): HashMap<String, String> = hashMapOf()
}
