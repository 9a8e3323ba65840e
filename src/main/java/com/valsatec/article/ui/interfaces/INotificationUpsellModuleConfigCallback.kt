package com.valsatec.article.ui.interfaces

/**
 * Host callback of the notification upsell module: looks up the current state of an upsell item
 * (a SettingsItem or a NotificationUpsellModuleConfig), or null when it is gone.
 */
interface INotificationUpsellModuleConfigCallback {
    suspend fun getModuleItem(itemId: String): Any?
}
