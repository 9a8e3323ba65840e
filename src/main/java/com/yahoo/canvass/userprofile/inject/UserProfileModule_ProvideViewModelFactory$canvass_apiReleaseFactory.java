/*
 * Provides the ViewModelProvider.Factory by passing UserProfileModule a map from ViewModel class
 * to a provider for that ViewModel. get() resolves the map provider and delegates to the static
 * provide method, which checks the module's result for null.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import javax.inject.Provider;

/**
 * The Singleton scope is recorded as metadata only. This class holds no cached factory and calls
 * the module on each get().
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideViewModelFactory$canvass_apiReleaseFactory implements Factory<ViewModelProvider.Factory> {
  public final UserProfileModule module;

  // The map's values are providers rather than instances, so no ViewModel is built here. Each
  // ViewModel is created only when its entry's provider is called.
  public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

  public UserProfileModule_ProvideViewModelFactory$canvass_apiReleaseFactory(
      UserProfileModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) {
    this.module = module;
    this.viewModelMapProvider = viewModelMapProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // The map is fetched from its provider on every call and passed to the module unchanged.
    return provideViewModelFactory$canvass_apiRelease(module, viewModelMapProvider.get());
  }

  public static UserProfileModule_ProvideViewModelFactory$canvass_apiReleaseFactory create(
      UserProfileModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) {
    return new UserProfileModule_ProvideViewModelFactory$canvass_apiReleaseFactory(module, viewModelMapProvider);
  }

  public static ViewModelProvider.Factory provideViewModelFactory$canvass_apiRelease(
      UserProfileModule instance,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // returned factory is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideViewModelFactory$canvass_apiRelease(viewModelMap));
  }
}
