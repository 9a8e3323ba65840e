/*
 * Fills the two injectable fields of a BaseMvvmActivity, the view-model factory and the
 * advertisement manager, from providers the injector holds. injectMembers asks each provider for
 * one value on every call, the factory first and then the advertisement manager. It passes each
 * value to a static setter that writes the field directly. Code that already holds the values can
 * call those setters without building an injector.
 */
package landaZo.core.presentation.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import landaZo.core.presentation.flow.ads.AdvertisementManager;

public final class BaseMvvmActivity_MembersInjector<VM extends BaseViewModel> implements MembersInjector<BaseMvvmActivity<VM>> {
  /**
   * get() is called once per injectMembers call, and whether that returns a shared or a new
   * factory depends only on the provider passed in.
   */
  public final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public final Provider<AdvertisementManager> advertisementManagerProvider;

  public BaseMvvmActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AdvertisementManager> advertisementManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.advertisementManagerProvider = advertisementManagerProvider;
  }

  /**
   * Does the same as the constructor, with VM inferred from the caller's target type.
   */
  public static <VM extends BaseViewModel> MembersInjector<BaseMvvmActivity<VM>> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AdvertisementManager> advertisementManagerProvider) {
    return new BaseMvvmActivity_MembersInjector<VM>(viewModelFactoryProvider, advertisementManagerProvider);
  }

  @Override
  public void injectMembers(BaseMvvmActivity<VM> instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdvertisementManager(instance, advertisementManagerProvider.get());
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmActivity.viewModelFactory")
  public static <VM extends BaseViewModel> void injectViewModelFactory(
      BaseMvvmActivity<VM> instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmActivity.advertisementManager")
  public static <VM extends BaseViewModel> void injectAdvertisementManager(
      BaseMvvmActivity<VM> instance, AdvertisementManager advertisementManager) {
    instance.advertisementManager = advertisementManager;
  }
}
