package com.yahoo.android.comments.internal.di

import com.yahoo.android.comments.internal.manager.AlertManager
import com.yahoo.android.comments.internal.manager.LandaZoManager
import com.yahoo.android.comments.internal.manager.LandaZoManagerImpl
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactory
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * The SDK's own Koin application, kept apart from any global Koin of the host app: the manager of
 * the comment screens and what it uses. The host's LoginDelegate joins it when the SDK starts.
 */
internal object KoinApplicationProvider {
    private val commentsModule = module {
        single { AlertManager() }
        single { AnalyticsTrackerFactory() }
        single<LandaZoManager> { LandaZoManagerImpl(get(), get()) }
    }

    val koinApplication: KoinApplication by lazy { koinApplication { modules(commentsModule) } }
}
