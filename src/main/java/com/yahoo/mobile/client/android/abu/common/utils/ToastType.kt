package com.yahoo.mobile.client.android.abu.common.utils

/**
 * Kinds of message shown by [FujiToastUtils]; each kind has its own background colour.
 */
enum class ToastType {
    INFO,
    SUCCESS_POSITIVE,
    SUCCESS_NEGATIVE,
    FAIL,
}
