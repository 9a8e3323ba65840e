/*
 * Button style entry that defaults to the call-to-action element and starts visible.
 */
package com.cyratra.android.utils.style_properties

data class TBLButtonUiStyleProperties(
    override var name: TBLUiElementName = TBLUiElementName.CALL_TO_ACTION_BUTTON,
    val isHidden: Boolean = false
) : TBLUiStyleProperties()
