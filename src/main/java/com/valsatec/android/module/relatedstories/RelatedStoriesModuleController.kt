package com.valsatec.android.module.relatedstories

import android.content.Context
import androidx.core.app.NotificationCompat
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.enums.ModuleEnvironment
import com.valsatec.android.module.modulesdk.interfaces.IAuthDelegate
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.interfaces.IModuleSpecificConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleTrackingDelegate
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationInfo
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.android.module.relatedstories.config.RelatedStoriesConfig
import com.valsatec.android.module.relatedstories.config.RelatedStoriesModuleConfig
import com.valsatec.android.module.relatedstories.core.repository.RelatedStoriesRepository
import com.valsatec.android.module.relatedstories.ui.view.RelatedStoriesView
import java.util.Locale

/**
 * Class used to intialize and get instances of corresponding module views.
 */
object RelatedStoriesModuleController : IModuleController {
    /**
     * These three type strings are the keys of registeredModuleConfigs. Every one of them is
     * served by RelatedStoriesView.
     */
    const val MODULE_TYPE_RELATED_STORIES = "MODULE_TYPE_RELATED_STORIES"
    const val MODULE_TYPE_READ_MORE_STORIES = "MODULE_TYPE_READ_MORE_STORIES"
    const val MODULE_TYPE_ADDITIONAL_STORIES = "MODULE_TYPE_ADDITIONAL_STORIES"

    /**
     * This holds the configs accepted by super, keyed by module type. It is filled by init and
     * registerModule and pruned by unRegisterModule.
     */
    private val registeredModuleConfigs: HashMap<String, ModuleConfig> = hashMapOf()

    /**
     * This is read and written only inside the synchronized init. Once true, it stays true.
     */
    private var initialized = false

    /**
     * @return the resolution for the story image.  converting dp to pixels.
     */
    @JvmStatic
    fun getStoryImageResolution(context: Context): Pair<Int, Int> {
        // getDimension returns pixels for the current density, and toInt truncates. A dimension of
        // 80dp at density 2.0 gives Pair(160, 160), a square size.
        val value = context.resources.getDimension(R.dimen.related_stories_module_sdk_item_image_size).toInt()
        return Pair(value, value)
    }

    override fun canModuleHandleNotificationPayload(payload: Any): Boolean {
        return super.canModuleHandleNotificationPayload(payload)
    }

    override fun cleanup() {
        super.cleanup()
    }

    override fun getNotificationInfo(
        context: Context,
        payload: Any,
        builder: NotificationCompat.Builder
    ): ModuleNotificationInfo? {
        return super.getNotificationInfo(context, payload, builder)
    }

    /**
     * Utility method to get list of supported module types
     * @return List of supported module types
     */
    override fun getSupportedModuleTypes(): List<String> {
        // Keep this list in step with the branches in getModuleView.
        return listOf(MODULE_TYPE_RELATED_STORIES, MODULE_TYPE_READ_MORE_STORIES, MODULE_TYPE_ADDITIONAL_STORIES)
    }

    /**
     * Utility method to check if specified module type is supported or not
     * @return return true if module type is supported
     */
    override fun isModuleTypeSupported(moduleType: String): Boolean {
        return super.isModuleTypeSupported(moduleType)
    }

    @Synchronized
    override fun init(context: Context, moduleTypeToConfigMap: Map<String, ModuleConfig>): Map<String, ModuleConfig> {
        // The flag is set before super.init runs. Every later call takes the registerModule path,
        // whatever the outcome of this one.
        if (!initialized) {
            initialized = true

            // if very first time initialization, then:
            // 1) initialize common repository
            // 2) register view modules
            // 3) store passed in ModuleConfig
            val registeredModuleTypeToConfigMap = super.init(context, moduleTypeToConfigMap)
            registeredModuleConfigs.putAll(registeredModuleTypeToConfigMap)
            // This runs only on the first init, and the map was empty before putAll. Any key here
            // therefore comes from this call's map, so the lookup below finds it.
            if (registeredModuleConfigs.keys.isNotEmpty()) {
                // One repository serves every type and is initialized once, from a single
                // registered config. HashMap key order is unspecified, so with several types any
                // one of them may be chosen.
                val moduleType = registeredModuleConfigs.keys.toList()[0]
                // If the module-specific config is not a RelatedStoriesModuleConfig, the
                // repository is initialized with a null networkConfig.
                registeredModuleTypeToConfigMap[moduleType]?.let { moduleConfig ->
                    // init repository
                    RelatedStoriesRepository.init(
                        context,
                        (moduleConfig.moduleSpecificConfig?.config as? RelatedStoriesModuleConfig)?.networkConfig
                    )
                }
            }
            return registeredModuleTypeToConfigMap
        } else if (moduleTypeToConfigMap.isEmpty()) {
            return hashMapOf()
        } else {
            // if not very first time initialization, then:
            // only store passed in ModuleConfig
            return registerModule(moduleTypeToConfigMap)
        }
    }

    /**
     * Only configs accepted by super are stored. putAll replaces any earlier config for the same
     * type.
     */
    override fun registerModule(moduleTypeToConfigMap: Map<String, ModuleConfig>): Map<String, ModuleConfig> {
        val configMap = super.registerModule(moduleTypeToConfigMap)
        registeredModuleConfigs.putAll(configMap)

        return configMap
    }

    /**
     * Entries are removed from both super and the local map, so the two stay in step.
     */
    override fun unRegisterModule(moduleTypes: List<String>) {
        super.unRegisterModule(moduleTypes)

        moduleTypes.forEach {
            registeredModuleConfigs.remove(it)
        }
    }

    /**
     * Updates specific module type's configuration with given [ModuleConfig].
     */
    override fun updateModuleConfig(moduleType: String, context: Context, moduleConfig: ModuleConfig) {
        (moduleConfig.moduleSpecificConfig?.config as? RelatedStoriesConfig)?.networkConfig?.let { newNetworkConfig ->
            RelatedStoriesRepository.updateNetworkConfig(newNetworkConfig)
        }
    }

    /**
     * Checks if specific module type is capable of showing data available.
     */
    override fun canModuleHandleData(moduleType: String, context: Context, data: Any?): Boolean = true

    /**
     * Method to pre-fetch any data specific to that module.
     */
    override fun prefetchModuleContent(moduleType: String, context: Context, data: Any?) {
        super.prefetchModuleContent(moduleType, context, data)
    }

    /**
     * Updates specific module type's configuration with given environment.
     */
    override fun updateModuleConfig(moduleType: String, context: Context, environment: ModuleEnvironment) {
        super.updateModuleConfig(moduleType, context, environment)
    }

    /**
     * Updates specific module type's configuration with given locale.
     */
    override fun updateModuleConfig(moduleType: String, context: Context, locale: Locale) {
        super.updateModuleConfig(moduleType, context, locale)
    }

    /**
     * Updates specific module type's configuration with given authDelegate.
     */
    override fun updateModuleConfig(moduleType: String, context: Context, authDelegate: IAuthDelegate) {
        super.updateModuleConfig(moduleType, context, authDelegate)
    }

    /**
     * Updates specific module type's configuration with given trackingDelegate.
     */
    override fun updateModuleConfig(moduleType: String, context: Context, trackingDelegate: IModuleTrackingDelegate) {
        super.updateModuleConfig(moduleType, context, trackingDelegate)
    }

    /**
     * Updates specific module type's configuration with given [IModuleSpecificConfig].
     */
    override fun updateModuleConfig(
        moduleType: String,
        context: Context,
        moduleSpecificConfig: IModuleSpecificConfig
    ) {
        super.updateModuleConfig(moduleType, context, moduleSpecificConfig)
    }

    /**
     * Returns a view instance of corresponding module type if supported.
     * @param moduleType module type for which view is requested
     * @param context Activity / Application context
     * @param viewConfig ModuleViewConfig instance with visual styles for the module
     * @param viewLoadListener IModuleViewLoadListener to be notified about events (optional)
     * @param data content to be rendered by the module
     * @param viewActionListener IModuleViewActionListener to be notified about events (optional)
     *
     * @return IModuleView instance, to be used by caller to get the view and handle configuration update
     * @return null if moduleType is not supported
     */
    override fun getModuleView(
        moduleType: String,
        context: Context,
        data: Any?,
        viewConfig: ModuleViewConfig,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ): IModuleView? {
        // All three types share one view, and moduleType is passed on to tell them apart. Any
        // other type yields null rather than an exception.
        return when (moduleType) {
            MODULE_TYPE_ADDITIONAL_STORIES,
            MODULE_TYPE_RELATED_STORIES,
            MODULE_TYPE_READ_MORE_STORIES -> RelatedStoriesView.createView(
                moduleType,
                context,
                data,
                viewConfig,
                viewLoadListener,
                viewActionListener,
                additionalTrackingParamsBuilder
            )
            else -> null
        }
    }

    override fun getModuleNotificationAnalyticsInfo(payload: Any): HashMap<String, String> {
        return super.getModuleNotificationAnalyticsInfo(payload)
    }
}
