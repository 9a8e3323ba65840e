/*
 * Dagger module supplying a DispatchersProvider; being unscoped, each injection gets a new one.
 */
package landaZo.core.di

import dagger.Module
import dagger.Provides
import landaZo.core.utils.coroutine.DispatchersProvider

@Module
class CoroutineModule {
    @Provides
    fun provideDispatchers(): DispatchersProvider = DispatchersProvider()
}
