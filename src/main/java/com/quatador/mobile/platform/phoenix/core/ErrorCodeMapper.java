/*
 * Translates refresh error codes -20 through -25 into analytics codes 1 through 6, each with a
 * fixed message. Every other value becomes 7, "General error". Both results are stored under
 * error_code and p_e_msg.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/// Maps refresh error codes to analytics error codes and messages
public final class ErrorCodeMapper {

    /**
     * Fills the given map in place and returns it, or returns a new HashMap when it is null.
     * Example: -24 yields error_code 5 and "Network error", while 0 or -30 yields 7.
     */
    public static Map<String, Object> buildErrorMap(@Nullable Map<String, Object> errorMap, int webViewErrorCode) {
        String errMsg;
        int phoenixErrorCode;
        if (-20 == webViewErrorCode) {
            phoenixErrorCode = 1;
            errMsg = "Invalid request";
        } else if (-21 == webViewErrorCode) {
            phoenixErrorCode = 2;
            errMsg = "Reauthorize user";
        } else if (-22 == webViewErrorCode) {
            phoenixErrorCode = 3;
            errMsg = "Unauthorized client";
        } else if (-23 == webViewErrorCode) {
            phoenixErrorCode = 4;
            errMsg = "Invalid Scope";
        } else if (-24 == webViewErrorCode) {
            phoenixErrorCode = 5;
            errMsg = "Network error";
        } else if (-25 == webViewErrorCode) {
            phoenixErrorCode = 6;
            errMsg = "Server error";
        } else {
            phoenixErrorCode = 7;
            errMsg = "General error";
        }

        if (errorMap != null) {
            errorMap.put("error_code", phoenixErrorCode);
            errorMap.put("p_e_msg", errMsg);
        } else {
            errorMap = new HashMap<>();
            errorMap.put("error_code", phoenixErrorCode);
            errorMap.put("p_e_msg", errMsg);
        }
        return errorMap;
    }
}
