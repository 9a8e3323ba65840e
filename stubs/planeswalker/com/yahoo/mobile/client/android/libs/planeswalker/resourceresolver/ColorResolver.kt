// Stand-in for the planeswalker library's resource resolver: colours of the running application.
@file:JvmName("ColorResolver")

package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

@ColorInt
fun color(@ColorRes id: Int): Int = ContextCompat.getColor(ContextRegistry.getApplicationContext(), id)
