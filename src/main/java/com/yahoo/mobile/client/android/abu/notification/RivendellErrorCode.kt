/*
 * Reads a numeric error code from a JSON-like error message and compares it with known Rivendell
 * codes.
 */
package com.yahoo.mobile.client.android.abu.notification

val RIVENDELL_ERROR_CODE_PATTERN = Regex("\"errorCode\":(\\d+)")

/**
 * For a message containing "errorCode":12 this returns 12. It returns 0 when there is no match or
 * the digits overflow an Int.
 */
internal fun getRivendellErrorCode(errorMsg: String) =
        RIVENDELL_ERROR_CODE_PATTERN.find(errorMsg)?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0

internal fun isAssociationAuthError(errorCode: Int) = errorCode == RivendellErrorCode.INVALID_USER_AUTH.errorCode

internal fun isTestAccountError(errorCode: Int) = errorCode == RivendellErrorCode.TEST_USER_ERROR.errorCode
