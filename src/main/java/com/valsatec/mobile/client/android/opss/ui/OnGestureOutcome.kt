package com.valsatec.mobile.client.android.opss.ui

/** Gets the outcome of a recognised gesture. */
fun interface OnGestureOutcome {
    fun result(gestureOutcome: GestureOutcome)
}
