package com.yahoo.mobile.client.android.abu.common.error

/**
 * Thrown when code is used in a way it was not written for (a programming mistake, not a
 * runtime condition).
 */
class DeveloperError(message: String) : RuntimeException(message)
