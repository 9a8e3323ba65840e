// Stand-in for the Canvass comments SDK (not served by any registry): tells a missing connection from other call failures.
package com.yahoo.canvass.common.network

import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class ConnectionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        try {
            chain.proceed(chain.request())
        } catch (e: UnknownHostException) {
            throw NoConnectivityException(e)
        } catch (e: ConnectException) {
            throw NoConnectivityException(e)
        }

    /** The server could not be reached at all. */
    class NoConnectivityException(cause: Throwable) : IOException("no connection to the comments server", cause)
}
