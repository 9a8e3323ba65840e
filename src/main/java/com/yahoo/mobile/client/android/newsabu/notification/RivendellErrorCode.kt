/*
 * Pulls the numeric errorCode out of a server error message and compares it with the known codes
 * in RivendellErrorCode.
 */
package com.yahoo.mobile.client.android.newsabu.notification

internal val RIVENDELL_ERROR_CODE_PATTERN = Regex("\"errorCode\":(\\d+)")

/**
 * Returns the digits of the first "errorCode":N, so {"errorCode":409} gives 409. No match, a space
 * after the colon, or a number too large for Int all give 0.
 */
internal fun getRivendellErrorCode(errorMsg: String): Int
{
    return RIVENDELL_ERROR_CODE_PATTERN
        .find(errorMsg)
        ?.groupValues
        ?.getOrNull(1)
        ?.toIntOrNull()
        ?: 0
}

/**
 * True only for 401.
 */
internal fun isAssociationAuthError(errorCode: Int): Boolean {
    return errorCode == RivendellErrorCode.INVALID_USER_AUTH.errorCode
}

/**
 * The errorCode values the messaging server puts in its error messages.
 */
enum class RivendellErrorCode(val errorCode: Int) {
    INVALID_USER_AUTH(401),
    ASSOCIATION_ALREADY_EXISTS(409)
}
