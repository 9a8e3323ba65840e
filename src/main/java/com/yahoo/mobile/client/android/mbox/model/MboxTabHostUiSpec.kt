package com.yahoo.mobile.client.android.mbox.model

/**
 * How the tab host looks: whether it shows its own toolbar.
 */
data class MboxTabHostUiSpec(val showToolbar: Boolean)
