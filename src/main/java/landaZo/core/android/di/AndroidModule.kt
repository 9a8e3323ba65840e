package landaZo.core.android.di

import android.content.Context
import dagger.Module
import dagger.Provides
import landaZo.core.LandaZoSdkManager
import landaZo.core.OWPermissionsProvider
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.SharedPreferencesManager
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.inerfaces.SpotAdsManager
import landaZo.core.presentation.flow.ads.AdvertisementManager
import landaZo.core.presentation.flow.ads.AdvertisementManagerImpl
import landaZo.core.utils.ResourceProvider

/** The Android pieces of the graph, all built on the application context. */
@Module
class AndroidModule(context: Context) : FlavorAndroidModule(context) {

    @Provides
    fun provideSharedPreferences(): SharedPreferencesProvider = SharedPreferencesManager.getInstance(context)!!

    @Provides
    fun provideResourceProvider(): ResourceProvider = ResourceProvider(context)

    @Provides
    fun providePermissionsProvider(): OWPermissionsProvider = OWPermissionsProvider(context)

    @Provides
    fun provideAdditionalConfigurationProvider(): AdditionalConfigurationProvider = AdditionalConfigurationProvider()

    @Provides
    fun provideAdvertisementViewWrapper(
        spotAdsManager: SpotAdsManager,
        landaZoSdkManager: LandaZoSdkManager
    ): AdvertisementManager = AdvertisementManagerImpl(spotAdsManager, context, landaZoSdkManager)
}
