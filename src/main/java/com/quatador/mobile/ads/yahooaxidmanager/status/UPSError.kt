package com.quatador.mobile.ads.yahooaxidmanager.status

/**
 * Generic UPS exception carrying an error type and a description
 */
class UPSError(val type: Type, val description: String, cause: Throwable): RuntimeException(
    description, cause) {
    /**
     * Negative codes never collide with the positive 102–108 request error codes.
     */
    enum class Type(val errorCode: Int){
        SERVICE_CONNECTION_ERROR(-1),
        SERVICE_REQUEST_ERROR(-2),
        SERVICE_RESPONSE_ERROR(-3),
        OTHER_ERROR(-4)
    }
    /**
     * Prints the enum name, not the numeric errorCode.
     */
    override fun toString(): String {
        return "[Error Code: $type details: $description]";
    }
}
