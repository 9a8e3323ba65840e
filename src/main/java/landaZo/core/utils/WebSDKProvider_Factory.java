/*
 * Dagger factory for WebSDKProvider: create() always returns the same factory object, and each
 * get() builds a new provider.
 */
package landaZo.core.utils;

import dagger.internal.Factory;

public final class WebSDKProvider_Factory implements Factory<WebSDKProvider> {
  private static final WebSDKProvider_Factory INSTANCE = new WebSDKProvider_Factory();

  @Override
  public WebSDKProvider get() {
    return new WebSDKProvider();
  }

  public static WebSDKProvider_Factory create() {
    return INSTANCE;
  }
}
