// Stand-in for the module SDK's builder of a module's tracking parameters.
package com.valsatec.android.module.modulesdk.tracking

open class ModuleTrackingParamsBuilder(initial: Map<String, String>? = null) {
    private val params = HashMap<String, String>().apply { initial?.let { putAll(it) } }
    fun mPos(value: String) = apply { params["mpos"] = value }
    fun customParam(key: String, value: String?) = apply { if (value != null) params[key] = value }
    fun getAdditionalTrackingParams(): HashMap<String, String> = HashMap(params)
    fun build(): HashMap<String, String> = HashMap(params)
}
