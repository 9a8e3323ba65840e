package com.yahoo.mobile.client.android.abu.common.utils

import android.content.Context
import android.content.Intent
import com.yahoo.mobile.common.util.openUriWithChromeTab

/**
 * Opens [url] in a custom tab (see com.yahoo.mobile.common.util.openUriWithChromeTab).
 * [intentModifier] gets the intent and whether it is the plain VIEW fallback.
 */
fun openUriWithChromeTab(
    context: Context,
    url: String,
    failbackLaunch: Boolean = true,
    intentModifier: ((Intent, Boolean) -> Unit)? = null,
): Boolean = context.openUriWithChromeTab(url, failbackLaunch, intentModifier)
