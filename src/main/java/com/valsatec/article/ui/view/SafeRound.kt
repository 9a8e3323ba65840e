/*
 * Rounds a Float to the nearest Int and maps NaN to 0, which roundToInt would reject by throwing.
 */
package com.valsatec.article.ui.view

import kotlin.math.roundToInt

fun Float.safeRoundToInt(): Int = if (this.isNaN()) 0 else this.roundToInt()
