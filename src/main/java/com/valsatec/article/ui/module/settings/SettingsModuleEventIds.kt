/*
 * Sub-event names that distinguish settings header and item taps.
 */
package com.valsatec.article.ui.module.settings

const val SETTINGS_MODULE_HEADER_CTA_EVENT = "settingsModuleHeaderCTAEvent"
const val SETTINGS_MODULE_ITEM_CTA_EVENT = "settingsModuleItemCTAEvent"
