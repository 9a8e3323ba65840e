package com.yahoo.android.comments

import android.content.Context
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.api.interfaces.LoginDelegate
import com.yahoo.android.comments.internal.di.KoinApplicationProvider
import com.yahoo.android.comments.internal.manager.AuthManager
import com.yahoo.android.comments.internal.manager.LandaZoManager
import org.koin.dsl.module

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

    /**
     * Starts the SDK from the host app's start: the host's sign-in ([loginDelegate]) joins the SDK's
     * graph, then the comments service is initialised; a failed init marks the SDK as not initialized.
     */
    @JvmStatic
    fun init(context: Context, initConfig: InitConfig, authManager: AuthManager, loginDelegate: LoginDelegate) {
        KoinApplicationProvider.koinApplication.modules(module { single { loginDelegate } })
        initialized = true
        manager().init(context, initConfig, authManager)
    }

    /** Opens the conversation screen; only after a successful init. */
    @JvmStatic
    fun launchCommentsActivity(context: Context, launchConfig: LaunchConfig) {
        if (initialized) manager().launchCommentsActivity(context, launchConfig)
    }
}
