/*
 * Sends one GET per call and returns the HTTP status; connection failures propagate as exceptions.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import android.os.CancellationSignal
import com.dratemex.mobile.ad.client.network.NetworkService
import com.dratemex.mobile.ad.client.network.model.NetworkRequest
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fires a tracking pixel: a plain GET with the request's headers; the body is drained and dropped.
 */
internal class TrackingNetworkService(private val context: Context) : NetworkService {
    override fun executeGetSync(request: NetworkRequest, cancellationSignal: CancellationSignal): Int {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        // A cancel disconnects from outside, breaking off a blocked request.
        cancellationSignal.setOnCancelListener { connection.disconnect() }
        try {
            // Headers must be set before responseCode, which connects.
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // Sends the request and blocks until the status arrives.
            val code = connection.responseCode
            (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            return code
        } finally {
            // Runs on success and on exceptions, so the connection is always released.
            connection.disconnect()
        }
    }
}
