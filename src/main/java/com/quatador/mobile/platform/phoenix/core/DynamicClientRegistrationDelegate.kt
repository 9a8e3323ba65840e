/*
 * Keeps the most recently created registration task so a callback can be attached to it later, and
 * each create call replaces the stored task.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting

/**
 * Delegate for [DynamicClientRegistrationTask]
 */
internal object DynamicClientRegistrationDelegate {

    private var task: DynamicClientRegistrationTask? = null

    @VisibleForTesting
    @RequiresApi(Build.VERSION_CODES.M)
    @JvmStatic
    fun createDynamicClientRegistrationTask(): DynamicClientRegistrationTask {
        task = DynamicClientRegistrationTask()
        return task!!
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @JvmStatic
    fun setDynamicClientRegistrationResponseCallback(callback: DynamicClientRegistrationResponseCallback) {
        // If no task has been created yet, the callback is dropped without any error.
        task?.let { task ->
            task.setCallback(callback)
        }
    }
}
