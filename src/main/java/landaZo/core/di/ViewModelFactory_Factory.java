/*
 * Dagger factory that reads the map of view-model classes to their providers from its own provider
 * on each get(), then passes the map to ViewModelFactory's constructor. create() only wraps that
 * provider.
 */
package landaZo.core.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Supplies ViewModelFactory from the map of view-model creators. Each get() builds a new factory;
 * the component caches it with SingleCheck.
 */
public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
  public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelCreatorsProvider;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelCreatorsProvider) {
    this.viewModelCreatorsProvider = viewModelCreatorsProvider;
  }

  @Override
  public ViewModelFactory get() {
    return newInstance(viewModelCreatorsProvider.get());
  }

  public static ViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelCreatorsProvider) {
    return new ViewModelFactory_Factory(viewModelCreatorsProvider);
  }

  /**
   * Static, so code that already holds the map can build a ViewModelFactory without a Factory
   * instance.
   */
  public static ViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelCreators) {
    return new ViewModelFactory(viewModelCreators);
  }
}
