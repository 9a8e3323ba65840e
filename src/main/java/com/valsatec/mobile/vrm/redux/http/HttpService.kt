/*
 * Performs a blocking HTTP GET and hands the UTF-8 body of a 200 response to the caller's parser,
 * returning whatever it produces. Failures opening the connection or reading the status become
 * HttpServiceException with code 0; any other status is thrown with that code.
 */
package com.valsatec.mobile.vrm.redux.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpService {

    @Throws(HttpServiceException::class)
    fun <V> makeGet(url: String, parser: (String) -> V): V {
        val connection: HttpURLConnection
        try {
            connection = URL(url).openConnection() as HttpURLConnection

        } catch (e: IOException) {
            throw HttpServiceException(0, e)
        }

        connection.apply {
            requestMethod = "GET"
            readTimeout = 30000
            connectTimeout = 30000
            useCaches = false
            doInput = true
        }

        val connectionResponse: Int
        try {
            connectionResponse = connection.responseCode
        } catch (e: IOException) {
            connection.disconnect()
            throw HttpServiceException(0, e)
        }
        // Only exactly 200 succeeds, so other 2xx codes such as 204 still throw.
        if (connectionResponse == HttpURLConnection.HTTP_OK) {
            connection.inputStream.use {
                return parser(it.readBytes().toString(Charsets.UTF_8))
            }

        } else {
            connection.disconnect()
            throw HttpServiceException(connectionResponse, null)
        }
    }

    companion object
}
