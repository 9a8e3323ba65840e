/*
 * Supplies the ViewModel for a user's activity stream, built by UserProfileModule from a
 * UserProfileApi, an AuthorStore, a StreamInteractor and a CanvassUser. The module and the four
 * providers are fixed when the factory is built. get() resolves each provider and delegates to the
 * static provide method, which calls the module and guards against a null return. The wiring
 * matches the following activity stream factory and differs only in which module method is called.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope metadata is empty, so the binding is unscoped and this class keeps no earlier result.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideUserActivityStreamViewModel$canvass_apiReleaseFactory implements Factory<ViewModel> {
  public final UserProfileModule module;

  public final Provider<UserProfileApi> userProfileApiProvider;

  public final Provider<AuthorStore> authorStoreProvider;

  public final Provider<StreamInteractor> streamInteractorProvider;

  public final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideUserActivityStreamViewModel$canvass_apiReleaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.streamInteractorProvider = streamInteractorProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public ViewModel get() {
    // The providers are evaluated in order: API, store, interactor, then user. A failure in one
    // skips the rest and the module call. Repeated calls can yield distinct ViewModels.
    return provideUserActivityStreamViewModel$canvass_apiRelease(module, userProfileApiProvider.get(), authorStoreProvider.get(), streamInteractorProvider.get(), canvassUserProvider.get());
  }

  public static UserProfileModule_ProvideUserActivityStreamViewModel$canvass_apiReleaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideUserActivityStreamViewModel$canvass_apiReleaseFactory(module, userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider);
  }

  public static ViewModel provideUserActivityStreamViewModel$canvass_apiRelease(
      UserProfileModule instance, UserProfileApi userProfileApi, AuthorStore authorStore,
      StreamInteractor streamInteractor, CanvassUser canvassUser) {
    // A null ViewModel from the module is rejected here with a NullPointerException rather than
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideUserActivityStreamViewModel$canvass_apiRelease(userProfileApi, authorStore, streamInteractor, canvassUser));
  }
}
