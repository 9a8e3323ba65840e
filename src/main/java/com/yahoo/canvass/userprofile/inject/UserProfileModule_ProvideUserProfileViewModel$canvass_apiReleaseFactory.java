/*
 * Builds the ViewModel for the user profile screen from a UserProfileApi, an AuthorStore, a
 * CanvassUser and a UtilityInteractor, all passed to UserProfileModule. The module and the four
 * providers are stored at construction, either directly or through create. get() resolves the
 * providers and forwards their values to the static provide method, which calls the module and
 * checks the result for null.
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope metadata is empty, so the binding is unscoped and nothing here caches the ViewModel.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideUserProfileViewModel$canvass_apiReleaseFactory implements Factory<ViewModel> {
  public final UserProfileModule module;

  public final Provider<UserProfileApi> userProfileApiProvider;

  public final Provider<AuthorStore> authorStoreProvider;

  public final Provider<CanvassUser> canvassUserProvider;

  // This is the only ViewModel factory shown that needs a UtilityInteractor, and it comes last,
  // after the CanvassUser, in every parameter list.
  public final Provider<UtilityInteractor> utilityInteractorProvider;

  public UserProfileModule_ProvideUserProfileViewModel$canvass_apiReleaseFactory(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<UtilityInteractor> utilityInteractorProvider) {
    this.module = module;
    this.userProfileApiProvider = userProfileApiProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.utilityInteractorProvider = utilityInteractorProvider;
  }

  @Override
  public ViewModel get() {
    // The providers run left to right: API, store, user, then interactor. If one throws, the later
    // ones and the module are skipped. Each call may build a new ViewModel.
    return provideUserProfileViewModel$canvass_apiRelease(module, userProfileApiProvider.get(), authorStoreProvider.get(), canvassUserProvider.get(), utilityInteractorProvider.get());
  }

  public static UserProfileModule_ProvideUserProfileViewModel$canvass_apiReleaseFactory create(
      UserProfileModule module, Provider<UserProfileApi> userProfileApiProvider,
      Provider<AuthorStore> authorStoreProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<UtilityInteractor> utilityInteractorProvider) {
    return new UserProfileModule_ProvideUserProfileViewModel$canvass_apiReleaseFactory(module, userProfileApiProvider, authorStoreProvider, canvassUserProvider, utilityInteractorProvider);
  }

  public static ViewModel provideUserProfileViewModel$canvass_apiRelease(UserProfileModule instance,
      UserProfileApi userProfileApi, AuthorStore authorStore, CanvassUser canvassUser,
      UtilityInteractor interactor) {
    // The interactor parameter is the UtilityInteractor and keeps its place as the fourth argument
    // to the module. checkNotNullFromProvides turns a null result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserProfileViewModel$canvass_apiRelease(userProfileApi, authorStore, canvassUser, interactor));
  }
}
