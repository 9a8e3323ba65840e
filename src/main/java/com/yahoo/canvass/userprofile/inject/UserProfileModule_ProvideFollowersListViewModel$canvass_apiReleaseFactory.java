/*
 * Builds the ViewModel for the followers list by giving UserProfileModule the user profile API,
 * the author store and a CanvassUser. The constructor or the static create method stores the
 * module and three providers. get() pulls one value from each provider and passes them to the
 * static provide method, which forwards them to the module and checks that the result is not null.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * No scope is recorded here, so every get() call goes back to the module instead of reusing an
 * earlier ViewModel.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideFollowersListViewModel$canvass_apiReleaseFactory implements Factory<ViewModel> {
  public final UserProfileModule module;

  public final Provider<UserProfileApi> userProfileApiProvider;

  public final Provider<AuthorStore> authorStoreProvider;

  public final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideFollowersListViewModel$canvass_apiReleaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public ViewModel get() {
    // The providers are called in argument order: API, store, then user. An exception from any of
    // them stops the call before the module runs.
    return provideFollowersListViewModel$canvass_apiRelease(module, userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get());
  }

  public static UserProfileModule_ProvideFollowersListViewModel$canvass_apiReleaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideFollowersListViewModel$canvass_apiReleaseFactory(module, userProfileApiProvider, authorStoreProvider, canvassUserProvider);
  }

  public static ViewModel provideFollowersListViewModel$canvass_apiRelease(UserProfileModule instance,
      UserProfileApi userProfileApi, AuthorStore authorStore, CanvassUser canvassUser) {
    // The static method can be called directly with ready-made dependencies. A null return from
    // the module becomes a NullPointerException rather than reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideFollowersListViewModel$canvass_apiRelease(userProfileApi, authorStore, canvassUser));
  }
}
