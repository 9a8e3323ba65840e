package com.quatador.mobile.privacy

/**
 * HTTP access of the privacy library.
 */
internal class NetworkManager {
    /** A request the server answered with an error status. */
    class NetworkException(val responseCode: Int, message: String?) : Exception(message)
}
