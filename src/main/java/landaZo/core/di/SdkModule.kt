/*
 * Exposes the LandaZoSdkManager.getInstance() result to the graph without a scope, calling
 * getInstance() on every injection.
 */
package landaZo.core.di

import dagger.Module
import dagger.Provides
import landaZo.core.LandaZoSdkManager

@Module
internal class SdkModule {

    @Provides
    fun provideSdkManager(): LandaZoSdkManager = LandaZoSdkManager.getInstance()
}
