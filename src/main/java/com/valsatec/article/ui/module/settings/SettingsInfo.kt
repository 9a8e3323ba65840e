package com.valsatec.article.ui.module.settings

/**
 * Data of the settings module: a header and its switch rows.
 */
sealed class SettingsInfo(
    open val enabled: Boolean,
    open val items: List<SettingsItem>,
    open val headerTitle: String?,
    open val headerCTA: String?
) {
    /** Notification topics the reader can subscribe to. */
    data class NotificationSettings(
        override val enabled: Boolean = false,
        override val items: List<SettingsItem> = emptyList(),
        override val headerTitle: String? = null,
        override val headerCTA: String? = null
    ) : SettingsInfo(enabled, items, headerTitle, headerCTA)
}
