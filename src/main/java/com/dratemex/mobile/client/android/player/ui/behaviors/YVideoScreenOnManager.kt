/*
 * Counts keep-screen-on requests per activity in one shared instance, so the first request adds
 * FLAG_KEEP_SCREEN_ON and only the last matching release clears it. Counts are keyed by the
 * activity's hashCode, and toggleKeepScreenOn handles both requests and releases.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.Log
import android.view.WindowManager

import java.util.HashMap

/**
 * YVideoScreenOnManager is a class that keeps track of any outstanding requests to set
 * FLAG_KEEP_SCREEN_ON on hosting activities.
 * There should only ever need to be one single shared instance.
 */
class YVideoScreenOnManager {
    companion object {
        @JvmStatic
        var instance = YVideoScreenOnManager()
    }

    /**
     * Maps an activity's hashCode to its count of outstanding requests; an entry exists only while
     * that count is at least one.
     */
    private val outstandingRequests = HashMap<Int, Int>()

    fun toggleKeepScreenOn(activity: Activity?, keepScreenOn: Boolean) {
        Log.v("YVideoScreenOnManager", "ToggleKeepScreenOn Activity=$activity keepScreenOn =$keepScreenOn")

        if (activity == null || activity.window == null) return

        val hash = activity.hashCode()
        val numRequests = outstandingRequests[hash]
        var newNumRequests: Int
        if (keepScreenOn) {
            if (numRequests == null) {
                // If the flag is already set and no count exists, nothing is recorded, so a later
                // release finds no entry and leaves the flag set.
                if ((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
                    outstandingRequests[hash] = 1
                    Log.v("YVideoScreenOnManager", "... actually setting FLAG_KEEP_SCREEN_ON")
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            } else {
                newNumRequests = numRequests + 1;
                Log.v("YVideoScreenOnManager", "... just incrementing outstandingRequests ")
                outstandingRequests[hash] = newNumRequests
            }
        } else {
            // A release with no entry is ignored. A count of 2 drops to 1 and keeps the flag,
            // while 1 drops to 0, which removes the entry and clears the flag.
            if (numRequests != null) {
                newNumRequests = numRequests - 1
                if (newNumRequests > 0) {
                    Log.v("YVideoScreenOnManager", "... just decrementing outstandingRequests ")
                    outstandingRequests[hash] = newNumRequests

                } else {
                    outstandingRequests.remove(hash)
                    Log.v("YVideoScreenOnManager", "... actually clearing FLAG_KEEP_SCREEN_ON")
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }
    }


}
