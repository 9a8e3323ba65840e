/*
 * Collects text styling values through chained setters and turns them into a
 * TBLUiTextStyleProperties. The element name is resolved once, when the builder is created. Each
 * setter overwrites one field and returns the same builder, so calls can be chained in any order
 * before build(). Calling build() more than once yields separate objects, each carrying whatever
 * values are set at that moment.
 */
package com.cyratra.android.utils.style_properties

import android.graphics.Typeface
import com.cyratra.android.utils.TBLLogger

open class TBLTextStylePropertiesBuilder constructor(
    name: String
) {
    val TAG: String = "TBLTextStylePropertiesBuilder"

    /**
     * The name is upper-cased before lookup, so "title" is matched as "TITLE". A string with no
     * matching constant is logged and becomes UNKNOWN instead of throwing out of the constructor.
     */
    private val uiName: TBLUiElementName = try {
        TBLUiElementName.valueOf(name.uppercase())
    } catch (e: IllegalArgumentException) {
        TBLLogger.e(TAG, e.localizedMessage)
        TBLUiElementName.UNKNOWN
    }

    private var typeface: Typeface? = null
    /**
     * The size stays zero unless setFontSize is called, and typeface and colours stay null until
     * set.
     */
    private var fontSize: Float = 0.0f
    private var fontLightColor: Int? = null
    private var fontDarkColor: Int? = null

    open fun setTypeface(typeface: Typeface? = null): TBLTextStylePropertiesBuilder {
        this.typeface = typeface
        return this
    }

    open fun setFontLightColor(fontColor: Int? = null): TBLTextStylePropertiesBuilder {
        this.fontLightColor = fontColor
        return this
    }

    open fun setFontDarkColor(fontColorDark: Int? = null): TBLTextStylePropertiesBuilder {
        this.fontDarkColor = fontColorDark
        return this
    }

    open fun setFontSize(fontSize: Float = 0.0f): TBLTextStylePropertiesBuilder {
        this.fontSize = fontSize
        return this
    }

    open fun build(): TBLUiTextStyleProperties = TBLUiTextStyleProperties(
        name = uiName,
        typeface = typeface,
        fontSize = fontSize,
        fontLightColor = fontLightColor,
        fontDarkColor = fontDarkColor
    )
}
