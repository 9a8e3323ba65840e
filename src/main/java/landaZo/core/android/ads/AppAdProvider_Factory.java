/*
 * Supplies AppAdProvider objects on demand. get() takes a Context from the held provider and
 * passes it to newInstance, which builds a new AppAdProvider on every call, with no caching.
 */
package landaZo.core.android.ads;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppAdProvider_Factory implements Factory<AppAdProvider> {
  public final Provider<Context> contextProvider;

  public AppAdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppAdProvider get() {
    // The Context is fetched again on each get(), so the Context provider's own scoping decides
    // whether the same Context is reused.
    return newInstance(contextProvider.get());
  }

  public static AppAdProvider_Factory create(Provider<Context> contextProvider) {
    return new AppAdProvider_Factory(contextProvider);
  }

  public static AppAdProvider newInstance(Context context) {
    return new AppAdProvider(context);
  }
}
