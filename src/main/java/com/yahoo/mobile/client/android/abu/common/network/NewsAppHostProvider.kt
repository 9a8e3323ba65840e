package com.yahoo.mobile.client.android.abu.common.network

/**
 * The host of the news API. The app's host setting, the system property `newsabu.api.host`
 * (e.g. `http://localhost:PORT` of the news server), names it; it is read at each call.
 */
object NewsAppHostProvider {
    const val API_HOST_PROPERTY = "newsabu.api.host"

    enum class Host {
        Production;

        val host: String
            get() = System.getProperty(API_HOST_PROPERTY).orEmpty()
    }

    fun getApiHost(): String = Host.Production.host

    val apiHost: String
        @JvmName("apiHost")
        get() = getApiHost()
}
