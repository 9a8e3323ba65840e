// Stand-in for the module SDK's registry: hands each request to the controller registered for the module type.
package com.valsatec.android.module.modulesdk

import android.content.Context
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder

object ModuleProvider {
    private val controllers = LinkedHashMap<String, IModuleController>()

    fun register(moduleType: String, controller: IModuleController) = synchronized(controllers) { controllers[moduleType] = controller }
    fun unregister(moduleType: String) = synchronized(controllers) { controllers.remove(moduleType) }
    private fun controllerFor(moduleType: String) = synchronized(controllers) { controllers[moduleType] }

    fun canModuleHandleData(moduleType: String, context: Context, data: Any?): Boolean =
        controllerFor(moduleType)?.canModuleHandleData(moduleType, context, data) ?: false

    fun getModuleView(
        moduleType: String,
        context: Context,
        data: Any? = null,
        viewConfig: ModuleViewConfig? = null,
        viewLoadListener: IModuleViewLoadListener? = null,
        moduleActionListener: IModuleViewActionListener? = null,
        moduleTrackingParameters: ModuleTrackingParamsBuilder? = null
    ): IModuleView? = controllerFor(moduleType)?.getModuleView(
        moduleType, context, data, viewConfig ?: ModuleViewConfig(), viewLoadListener, moduleActionListener, moduleTrackingParameters
    )
}
