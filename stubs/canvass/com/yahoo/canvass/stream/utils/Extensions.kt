// Stand-in for the Canvass comments SDK (not served by any registry): small conversions for analytics values.
package com.yahoo.canvass.stream.utils

fun Boolean.toInt(): Int = if (this) 1 else 0
