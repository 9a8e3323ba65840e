package com.valsatec.article.ui.module.settings

/**
 * One switch row of the settings module.
 */
data class SettingsItem(
    val id: String,
    val title: String,
    val description: String? = null,
    val isChecked: Boolean = false,
    val additionalInfo: Map<String, String> = emptyMap()
)
