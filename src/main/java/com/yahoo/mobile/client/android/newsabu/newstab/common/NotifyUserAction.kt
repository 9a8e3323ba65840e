package com.yahoo.mobile.client.android.newsabu.newstab.common

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Tells the user that the action they started (a pull to refresh) has finished: armed by [enable], it gives
 * one short haptic tick at the next [executeIfNeed]. Needs the VIBRATE permission.
 */
class NotifyUserAction(context: Context) {
    private val vibrator = context.getSystemService(Vibrator::class.java)
    private var isEnabled = false

    fun enable() {
        isEnabled = true
    }

    fun executeIfNeed() {
        if (isEnabled) {
            isEnabled = false
            if (vibrator?.hasVibrator() == true) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
            }
        }
    }
}
