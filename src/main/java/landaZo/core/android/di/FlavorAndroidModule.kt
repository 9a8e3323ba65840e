package landaZo.core.android.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.LandaZoAdsManager
import landaZo.core.LandaZoAdsScope
import landaZo.core.android.ads.AdProvider
import landaZo.core.android.ads.AppAdProvider
import landaZo.core.inerfaces.SpotAdsManager

/** The build flavour's ad pieces: the advertising id and the ads manager. */
@Module
open class FlavorAndroidModule(val context: Context) {

    @Provides
    @Singleton
    fun provideAdProvider(): AdProvider = AppAdProvider(context)

    @Provides
    @Singleton
    @JvmName("provideAdsManager")
    internal fun provideAdsManager(landaZoAdsScope: LandaZoAdsScope): SpotAdsManager = LandaZoAdsManager(landaZoAdsScope)
}
