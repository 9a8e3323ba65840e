package com.yahoo.mobile.client.android.newsabu.io.dataprocessor

/**
 * One fetch of server data, run as a coroutine: process() returns the result or throws.
 */
interface DataProcessor<T> {
    suspend fun process(): T
}
