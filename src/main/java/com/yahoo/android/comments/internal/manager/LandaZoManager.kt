/*
 * Declares the operations behind the SDK's public entry point: start-up, opening screens, sign-in
 * state and comment counts. CommentsSDK resolves the implementation from the SDK's own Koin graph.
 * The suspend members must be called from a coroutine. getCommentsCountCallback reports through a
 * CommentsCallback instead. AuthManager is the host's side and is told when the user status
 * changes.
 */
package com.yahoo.android.comments.internal.manager

import android.content.Context
import com.yahoo.android.comments.api.callback.CommentsCallback
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.config.LaunchConfig

internal interface LandaZoManager {
    fun init(context: Context, initConfig: InitConfig, authManager: AuthManager)
    fun initUI(context: Context, launchConfig: LaunchConfig)
    fun launchCommentsActivity(context: Context, launchConfig: LaunchConfig)
    fun launchWriteAComment(context: Context, launchConfig: LaunchConfig)
    suspend fun isLoggedIn(): Boolean
    suspend fun logout(): Boolean
    suspend fun startSSO(): String?
    suspend fun completeSSO(code: String?): Boolean
    suspend fun getCommentsCount(ids: List<String>): Map<String, Int>
    fun getCommentsCountCallback(conversationId: String, callback: CommentsCallback)
}

/** The host's sign-in side, told when the comments user changes. */
interface AuthManager {
    fun onUserStatusChanged(isRenewal: Boolean)
}
