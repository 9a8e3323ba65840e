/*
 * Declares the notification module type string, while telling the module SDK that it supports no
 * module types.
 */
package com.valsatec.article.ui.module.upsell

import com.valsatec.android.module.modulesdk.interfaces.IModuleController

object NotificationUpsellModuleController : IModuleController {
    const val MODULE_TYPE_NOTIFICATION = "MODULE_TYPE_NOTIFICATION"
    override fun getSupportedModuleTypes(): List<String> = emptyList()
}
