package com.dratemex.mobile.client.android

import android.os.Handler

/** Posts [runnable] so that a failure in it is logged, not thrown; a [SafeRunnable] is posted as is. */
fun Handler.safePost(runnable: Runnable): Boolean = post(runnable.asSafe())

fun Handler.safePostDelayed(runnable: Runnable, delayMillis: Long): Boolean = postDelayed(runnable.asSafe(), delayMillis)

private fun Runnable.asSafe(): Runnable = this as? SafeRunnable ?: object : SafeRunnable() {
    override fun safeRun() = this@asSafe.run()
}
