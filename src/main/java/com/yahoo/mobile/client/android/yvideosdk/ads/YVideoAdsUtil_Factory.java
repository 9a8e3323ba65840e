/*
 * Dagger factory that builds YVideoAdsUtil from two providers. get() delegates to provideInstance,
 * which pulls a value from each provider on every call, while newYVideoAdsUtil skips providers for
 * callers that already hold both dependencies.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoAdsUtil_Factory implements Factory<YVideoAdsUtil> {
  public final Provider<FeatureManager> featureManagerProvider;

  public final Provider<ConnectionManager> connectionManagerProvider;

  public YVideoAdsUtil_Factory(Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.featureManagerProvider = featureManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public YVideoAdsUtil get() {
    // Builds a new YVideoAdsUtil on each call; no caching happens here.
    return provideInstance(featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil_Factory create(Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    return new YVideoAdsUtil_Factory(featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil provideInstance(Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    // The FeatureManager provider is read before the ConnectionManager provider, matching the
    // constructor's argument order.
    return new YVideoAdsUtil(featureManagerProvider.get(), connectionManagerProvider.get());
  }

  public static YVideoAdsUtil newYVideoAdsUtil(FeatureManager featureManager,
      ConnectionManager connectionManager) {
    return new YVideoAdsUtil(featureManager, connectionManager);
  }
}
