// Stand-in for the planeswalker library's resource resolver: strings of the running application.
@file:JvmName("StringResolver")

package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

fun string(@StringRes id: Int): String = ContextRegistry.getApplicationContext().getString(id)
