package landaZo.core.di

import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

/** Binds the map-driven [ViewModelFactory] as the graph's view model factory. */
@Module
internal abstract class ViewModelBuilder {
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
