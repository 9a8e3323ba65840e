// Stand-in for the ad client SDK's NetworkService interface (synchronous requests).
package com.dratemex.mobile.ad.client.network

import android.os.CancellationSignal
import com.dratemex.mobile.ad.client.network.model.NetworkRequest

interface NetworkService {
    /** Runs the GET and answers the HTTP status code. */
    fun executeGetSync(request: NetworkRequest, cancellationSignal: CancellationSignal): Int
}
