/*
 * Runs blocking HTTP calls that answer with JSON. The GET and POST entry points both go through
 * execute. execute opens the connection, applies timeouts and headers, writes an optional JSON
 * body, and turns any non-2xx status into NetworkException carrying the code and the server's
 * error text. Callers get a lazily created shared instance for GET, while the POST is static and
 * needs no instance.
 */
package com.quatador.mobile.privacy

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * HTTP access of the privacy library.
 */
internal class NetworkManager {
    /** A request the server answered with an error status. */
    class NetworkException(val responseCode: Int, message: String?) : Exception(message)

    /** GETs the URL with the headers and returns the JSON body; blocks, call off the main thread. */
    @Throws(IOException::class, NetworkException::class)
    fun executeGet(url: String, headers: Map<String, String>?): JSONObject = execute("GET", url, headers, null)

    companion object {
        /**
         * This limit applies separately to connecting and to each read, so one call can block
         * longer than 30 s in total.
         */
        private const val TIMEOUT_MS = 30_000

        @Volatile
        private var instance: NetworkManager? = null

        /**
         * Double-checked locking: the volatile read avoids locking once the instance exists, and
         * the second check under the lock stops two first callers from each creating one.
         */
        @JvmStatic
        fun instance(): NetworkManager =
            instance ?: synchronized(this) { instance ?: NetworkManager().also { instance = it } }

        /** POSTs the JSON body with the headers and returns the JSON answer; blocks. */
        @JvmStatic
        @Throws(IOException::class, NetworkException::class)
        fun executeJsonPostLegacy(url: String, headers: Map<String, String>?, body: JSONObject): JSONObject =
            execute("POST", url, headers, body)

        private fun execute(method: String, url: String, headers: Map<String, String>?, body: JSONObject?): JSONObject {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Accept", "application/json")
                // Caller headers are set after Accept, so a caller's Accept replaces it. For a
                // body, the Content-Type below is set last and overrides any caller value.
                headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    // use closes the stream after the UTF-8 bytes are written, even if writing
                    // fails.
                    connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                // Reading the status sends the request; a connection or timeout failure is thrown
                // from here as IOException.
                val code = connection.responseCode
                if (code !in 200..299) {
                    // The error stream can be null when the server sent no body, and then the
                    // status text is used. For example, a 404 with no body gives
                    // NetworkException(404, "Not Found").
                    val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
                    throw NetworkException(code, error ?: connection.responseMessage)
                }
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                // An empty or whitespace-only 2xx body becomes an empty object; text that is not a
                // JSON object makes the constructor throw.
                return if (text.isBlank()) JSONObject() else JSONObject(text)
            } finally {
                // The connection is released on every path, including the thrown NetworkException.
                connection.disconnect()
            }
        }
    }
}
