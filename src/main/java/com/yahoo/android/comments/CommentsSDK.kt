package com.yahoo.android.comments

import android.content.Context
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.internal.di.KoinApplicationProvider
import com.yahoo.android.comments.internal.manager.LandaZoManager

/** Entry point of the comments SDK for the host app. */
object CommentsSDK {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    internal fun setInitialized(value: Boolean) {
        initialized = value
    }

    private fun manager(): LandaZoManager = KoinApplicationProvider.koinApplication.koin.get()

    /** Opens the conversation screen; only after a successful init. */
    @JvmStatic
    fun launchCommentsActivity(context: Context, launchConfig: LaunchConfig) {
        if (initialized) manager().launchCommentsActivity(context, launchConfig)
    }
}
