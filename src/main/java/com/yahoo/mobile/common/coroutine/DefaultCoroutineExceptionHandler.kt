package com.yahoo.mobile.common.coroutine

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * In production code an uncaught coroutine exception is logged; otherwise it is thrown again.
 */
@Volatile
private var productionCode = false

fun setProductionCode(isProductionCode: Boolean) {
    productionCode = isProductionCode
}

fun defaultCoroutineExceptionHandler(tag: String = "CoroutineExceptionHandler") = CoroutineExceptionHandler { _, throwable ->
    if (productionCode) {
        Log.e(tag, "uncaught coroutine exception", throwable)
    } else {
        throw throwable
    }
}
