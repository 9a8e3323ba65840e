/*
 * Builds AuthenticationInterceptor objects from a stored AuthenticationRenewer provider. get()
 * wraps that provider in a Lazy and passes the Lazy to newInstance, which calls the constructor.
 * The renewer is therefore not fetched until the interceptor first calls Lazy.get().
 */
package landaZo.core.data.api.interceptor;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.utils.AuthenticationRenewer;

public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  public final Provider<AuthenticationRenewer> authenticationRenewerProvider;

  public AuthenticationInterceptor_Factory(
      Provider<AuthenticationRenewer> authenticationRenewerProvider) {
    this.authenticationRenewerProvider = authenticationRenewerProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    // DoubleCheck.lazy returns a new memoizing wrapper on each call. Repeated Lazy.get() calls
    // inside one interceptor yield the same renewer, but two interceptors from two get() calls
    // each hold their own wrapper.
    return newInstance(DoubleCheck.lazy(authenticationRenewerProvider));
  }

  public static AuthenticationInterceptor_Factory create(
      Provider<AuthenticationRenewer> authenticationRenewerProvider) {
    return new AuthenticationInterceptor_Factory(authenticationRenewerProvider);
  }

  public static AuthenticationInterceptor newInstance(Lazy<AuthenticationRenewer> authenticationRenewer) {
    return new AuthenticationInterceptor(authenticationRenewer);
  }
}
