/*
 * Dagger factory that lets injection sites obtain EnableCreateCommentNewDesignUseCase without
 * knowing how LandaZoSdkManager is supplied.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Holds a LandaZoSdkManager provider and builds a fresh EnableCreateCommentNewDesignUseCase on each
 * get().
 */
public final class EnableCreateCommentNewDesignUseCase_Factory implements Factory<EnableCreateCommentNewDesignUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public EnableCreateCommentNewDesignUseCase_Factory(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public EnableCreateCommentNewDesignUseCase get() {
    // The manager is looked up here on each call, not in the constructor. An exception from the
    // provider reaches the caller, and no use case is built.
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static EnableCreateCommentNewDesignUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new EnableCreateCommentNewDesignUseCase_Factory(landaZoSdkManagerProvider);
  }

  /**
   * Static construction path that takes an already resolved manager; get() uses it, and callers
   * can also call it directly.
   */
  public static EnableCreateCommentNewDesignUseCase newInstance(
      LandaZoSdkManager landaZoSdkManager) {
    return new EnableCreateCommentNewDesignUseCase(landaZoSdkManager);
  }
}
