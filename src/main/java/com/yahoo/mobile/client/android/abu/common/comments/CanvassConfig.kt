/*
 * Holds Canvass credentials, the default namespace and a supplier of custom guidelines text, which
 * may return null.
 */
package com.yahoo.mobile.client.android.abu.common.comments

import android.text.SpannableString

class CanvassConfig(
    val key: String,
    val secret: String,
    val namespace: String,
    val customGuidelinesProvider: () -> SpannableString?
)
