package com.yahoo.android.comments.internal.di

import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/** The SDK's own Koin application, kept apart from any global Koin of the host app. */
internal object KoinApplicationProvider {
    val koinApplication: KoinApplication by lazy { koinApplication { } }
}
