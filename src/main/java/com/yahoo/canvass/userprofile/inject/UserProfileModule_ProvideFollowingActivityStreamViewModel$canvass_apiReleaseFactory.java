/*
 * Produces the ViewModel for the following activity stream by combining a UserProfileApi, an
 * AuthorStore, a StreamInteractor and a CanvassUser in UserProfileModule. The factory keeps the
 * module and four providers, set once through the constructor or create. Each get() resolves all
 * four providers and passes the values to the static provide method. That method calls the module
 * and rejects a null result.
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
 * With an empty ScopeMetadata the binding is unscoped: no instance is cached, and each request
 * builds a new ViewModel through the module.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_apiReleaseFactory implements Factory<ViewModel> {
  public final UserProfileModule module;

  public final Provider<UserProfileApi> userProfileApiProvider;

  public final Provider<AuthorStore> authorStoreProvider;

  // Unlike the followees and followers list factories, the activity stream factories also need a
  // StreamInteractor, which sits between the author store and the user in every parameter list.
  public final Provider<StreamInteractor> streamInteractorProvider;

  public final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_apiReleaseFactory(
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
    // The four providers are resolved left to right, so the StreamInteractor is requested only
    // after the API and the store succeed. The values are passed in the same order the module
    // method declares them.
    return provideFollowingActivityStreamViewModel$canvass_apiRelease(module, userProfileApiProvider.get(), authorStoreProvider.get(), streamInteractorProvider.get(), canvassUserProvider.get());
  }

  public static UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_apiReleaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<StreamInteractor> streamInteractorProvider,
      Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_apiReleaseFactory(module, userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider);
  }

  public static ViewModel provideFollowingActivityStreamViewModel$canvass_apiRelease(
      UserProfileModule instance, UserProfileApi userProfileApi, AuthorStore authorStore,
      StreamInteractor streamInteractor, CanvassUser canvassUser) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so
    // callers of this static method can rely on a non-null ViewModel.
    return Preconditions.checkNotNullFromProvides(instance.provideFollowingActivityStreamViewModel$canvass_apiRelease(userProfileApi, authorStore, streamInteractor, canvassUser));
  }
}
