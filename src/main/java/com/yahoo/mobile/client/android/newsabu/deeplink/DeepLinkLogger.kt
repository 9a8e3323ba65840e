/*
 * Writes debug log lines about deep links and the intents built for them, tagged "DeepLinkLogger".
 * Both `log` overloads go through the message version. That version writes nothing in production
 * builds, while `error` writes in every build.
 */
package com.yahoo.mobile.client.android.newsabu.deeplink

import android.content.Intent
import android.util.Log
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType

/**
 * Utility to centralize logging of deep links and intents being processed.
 */
object DeepLinkLogger {

    private const val TAG = "DeepLinkLogger"

    /**
     * Production builds return before logging, so debug output appears only in non-production
     * builds.
     */
    fun log(message: String) {
        if (CommonModule.app.buildType == AppBuildType.PRODUCTION) return
        Log.d(TAG, message)
    }

    fun log(intent: Intent) {
        // Each checked launch flag adds a slash-terminated name in a fixed order. For example,
        // NEW_TASK plus CLEAR_TOP gives "NewTask/ClearTop/", and no matching flags gives an empty
        // string.
        val hasNewTask = (intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK) != 0
        val hasClearTask = (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
        val hasClearTop = (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
        val hasSingleTop = (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
        val hasNewDoc = (intent.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0
        val flagText = StringBuilder()

        if (hasNewTask) flagText.append("NewTask/")
        if (hasClearTask) flagText.append("ClearTask/")
        if (hasClearTop) flagText.append("ClearTop/")
        if (hasSingleTop) flagText.append("SingleTop/")
        if (hasNewDoc) flagText.append("NewDoc/")

        val explicitComponent = intent.component

        // An explicit intent is identified by its target class name, an implicit one by its
        // action. Data is printed as "null" when the intent has none.
        if (explicitComponent != null) {
            val targetActivity = explicitComponent.className
            val uri = intent.dataString
            log("Intent(explicit):$targetActivity, Flags:$flagText, Data:$uri")
        } else {
            val action = intent.action
            val uri = intent.dataString
            log("Intent(implicit):$action, Flags:$flagText, Data:$uri")
        }
    }

    /**
     * Not gated by build type, so errors are logged in production as well.
     */
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
