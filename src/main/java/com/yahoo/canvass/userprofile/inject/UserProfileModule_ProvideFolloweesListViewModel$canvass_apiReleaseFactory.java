/*
 * Supplies a ViewModel for the followees list by passing a UserProfileApi, an AuthorStore and a
 * CanvassUser to UserProfileModule. Each instance holds the module and one javax.inject provider
 * per dependency. get() resolves the providers and hands the values to the static provide method,
 * which calls the module and rejects a null result. create is a static shortcut for the
 * constructor and takes the same arguments.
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
 * An empty ScopeMetadata marks the binding as unscoped, and nothing in this class caches the
 * ViewModel it returns.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideFolloweesListViewModel$canvass_apiReleaseFactory implements Factory<ViewModel> {
  public final UserProfileModule module;

  public final Provider<UserProfileApi> userProfileApiProvider;

  public final Provider<AuthorStore> authorStoreProvider;

  public final Provider<CanvassUser> canvassUserProvider;

  public UserProfileModule_ProvideFolloweesListViewModel$canvass_apiReleaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are evaluated left to right, so the API is resolved before the store and the user.
    // Every call asks the module again and may return a new ViewModel. If a provider throws, the
    // later providers and the module are not reached.
    return provideFolloweesListViewModel$canvass_apiRelease(module, userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get());
  }

  public static UserProfileModule_ProvideFolloweesListViewModel$canvass_apiReleaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider) {
    return new UserProfileModule_ProvideFolloweesListViewModel$canvass_apiReleaseFactory(module, userProfileApiProvider, authorStoreProvider, canvassUserProvider);
  }

  public static ViewModel provideFolloweesListViewModel$canvass_apiRelease(UserProfileModule instance,
      UserProfileApi userProfileApi, AuthorStore authorStore, CanvassUser canvassUser) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // returned value is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideFolloweesListViewModel$canvass_apiRelease(userProfileApi, authorStore, canvassUser));
  }
}
