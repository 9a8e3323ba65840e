/*
 * Holds process-wide TV configuration that init sets once and that also starts LiveChat. Until
 * init runs, reading any lateinit property throws UninitializedPropertyAccessException. After
 * that, later init calls change nothing.
 */
package com.yahoo.mobile.client.android.abu.tv

import android.app.Application

import com.yahoo.mobile.client.android.livechat.core.Configs
import com.yahoo.mobile.client.android.livechat.core.LiveChat

object TvModule {
    /**
     * Exposed as a static field for Java callers.
     */
    @JvmStatic
    lateinit var liveChatConfig: LiveChatConfig

    lateinit var userAgent: String

    private var regionName: String = ""

    lateinit var newsStreamCardAdUnits: List<String>
    lateinit var newsStreamListAdUnits: List<String>
    lateinit var tvStreamAdUnits: List<String>

    private fun initLiveChat(application: Application, liveChatConfig: LiveChatConfig) {
        // Passes an empty callback, so the outcome of LiveChat initialization is ignored here.
        LiveChat.init(
                application,
                Configs.Builder()
                        .appId(liveChatConfig.appId)
                        .apiKey(liveChatConfig.apiKey)
                        .databaseUrl(liveChatConfig.databaseUrl)
                        .build()
        ) { }
    }

    fun init(
            application: Application,
            liveChatConfig: LiveChatConfig,
            userAgent: String,
            regionName: String,
            newsStreamCardAdUnits: List<String>,
            newsStreamListAdUnits: List<String>,
            tvStreamAdUnits: List<String>,
    ) {
        // liveChatConfig serves as the "already initialized" flag, so only the first call stores
        // values and initializes LiveChat.
        if (!this::liveChatConfig.isInitialized) {
            this.liveChatConfig = liveChatConfig
            this.userAgent = userAgent
            this.regionName = regionName
            this.newsStreamCardAdUnits = newsStreamCardAdUnits
            this.newsStreamListAdUnits = newsStreamListAdUnits
            this.tvStreamAdUnits = tvStreamAdUnits
            initLiveChat(application, liveChatConfig)
        }
    }

    /**
     * Credentials and database location passed to the LiveChat Configs builder.
     */
    data class LiveChatConfig(
            val appId: String,
            val apiKey: String,
            val databaseUrl: String
    )
}
