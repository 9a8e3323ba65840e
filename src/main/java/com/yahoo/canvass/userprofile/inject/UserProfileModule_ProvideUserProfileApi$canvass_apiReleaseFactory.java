/*
 * Turns a Retrofit instance into the UserProfileApi through UserProfileModule. get() takes a
 * Retrofit from its provider and passes it to the static provide method, which calls the module
 * and rejects a null result.
 */
package com.yahoo.canvass.userprofile.inject;

import com.yahoo.canvass.userprofile.data.service.UserProfileApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The Singleton scope is recorded only as metadata. get() itself keeps no copy and asks the module
 * for a UserProfileApi on every call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideUserProfileApi$canvass_apiReleaseFactory implements Factory<UserProfileApi> {
  public final UserProfileModule module;

  public final Provider<Retrofit> retrofitProvider;

  public UserProfileModule_ProvideUserProfileApi$canvass_apiReleaseFactory(
      UserProfileModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserProfileApi get() {
    // The Retrofit provider is resolved on each call, and its value is passed straight to the
    // module.
    return provideUserProfileApi$canvass_apiRelease(module, retrofitProvider.get());
  }

  public static UserProfileModule_ProvideUserProfileApi$canvass_apiReleaseFactory create(
      UserProfileModule module, Provider<Retrofit> retrofitProvider) {
    return new UserProfileModule_ProvideUserProfileApi$canvass_apiReleaseFactory(module, retrofitProvider);
  }

  public static UserProfileApi provideUserProfileApi$canvass_apiRelease(UserProfileModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException if the module returns null, so the API handed on is never
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserProfileApi$canvass_apiRelease(retrofit));
  }
}
