package com.valsatec.article.ui.view.sections

import kotlin.math.roundToInt

/** Double.roundToInt throws on NaN, so NaN maps to 0 instead. */
internal fun Double.safeRoundToInt(): Int = if (this.isNaN()) 0 else this.roundToInt()
