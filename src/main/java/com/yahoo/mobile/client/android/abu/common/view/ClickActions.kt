package com.yahoo.mobile.client.android.abu.common.view

import android.view.View

/**
 * Runs the click [action] of a view; [view] is the clicked view (null when a click is routed
 * without one).
 */
fun runClickAction(view: View?, action: () -> Unit) = action()
