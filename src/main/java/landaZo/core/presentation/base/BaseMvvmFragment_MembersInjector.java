/*
 * Gives a BaseMvvmFragment its view-model factory and advertisement manager by writing the fields
 * directly. The work is split the same way as for the activity: injectMembers fetches both values
 * and hands them to two static setters. Each setter does one plain field write with no null check.
 */
package landaZo.core.presentation.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import landaZo.core.presentation.flow.ads.AdvertisementManager;

public final class BaseMvvmFragment_MembersInjector<VM extends BaseViewModel> implements MembersInjector<BaseMvvmFragment<VM>> {
  public final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public final Provider<AdvertisementManager> advertisementManagerProvider;

  public BaseMvvmFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AdvertisementManager> advertisementManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.advertisementManagerProvider = advertisementManagerProvider;
  }

  /**
   * Static equivalent of the constructor; it keeps the same order, factory provider first and
   * advertisement provider second.
   */
  public static <VM extends BaseViewModel> MembersInjector<BaseMvvmFragment<VM>> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<AdvertisementManager> advertisementManagerProvider) {
    return new BaseMvvmFragment_MembersInjector<VM>(viewModelFactoryProvider, advertisementManagerProvider);
  }

  @Override
  public void injectMembers(BaseMvvmFragment<VM> instance) {
    // The factory is written before the advertisement manager, and a provider that throws leaves
    // the later field untouched.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdvertisementManager(instance, advertisementManagerProvider.get());
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmFragment.viewModelFactory")
  public static <VM extends BaseViewModel> void injectViewModelFactory(
      BaseMvvmFragment<VM> instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseMvvmFragment.advertisementManager")
  public static <VM extends BaseViewModel> void injectAdvertisementManager(
      BaseMvvmFragment<VM> instance, AdvertisementManager advertisementManager) {
    instance.advertisementManager = advertisementManager;
  }
}
