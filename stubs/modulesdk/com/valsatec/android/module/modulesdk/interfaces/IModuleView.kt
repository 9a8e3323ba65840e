// Stand-in for the module SDK's module view contract.
package com.valsatec.android.module.modulesdk.interfaces

import android.view.View
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder

interface IModuleView {
    fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    )

    fun bindView(
        data: Any,
        eventClickListener: Any? = null,
        userFeedbackListener: Any? = null,
        moduleNavigationListener: Any? = null,
        moduleTrackingParams: ModuleTrackingParamsBuilder? = null
    ) = bindView(data, null, null, null, moduleTrackingParams)

    fun refreshView(context: String, data: Any?, viewConfig: ModuleViewConfig?)
    fun getView(): View
    fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?)
    fun setViewActionListener(viewActionListener: IModuleViewActionListener?)
    fun getModuleType(): String
    fun onModuleViewShown() {}
    fun onModuleViewHidden() {}
    fun onDestroy() {}
}
