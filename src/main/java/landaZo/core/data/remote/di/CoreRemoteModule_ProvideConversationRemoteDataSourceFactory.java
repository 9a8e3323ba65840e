/*
 * Makes CoreRemoteModule's provideConversationRemoteDataSource available to Dagger as a
 * ConversationRemoteDataSource. The factory stores the module and a
 * ConversationRemoteDataSourceImpl provider. get resolves that provider and routes the result
 * through the static helper, where the module method runs and a null return is rejected.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;

public final class CoreRemoteModule_ProvideConversationRemoteDataSourceFactory implements Factory<ConversationRemoteDataSource> {
  /**
   * Every provide call goes to this one module instance.
   */
  public final CoreRemoteModule module;

  public final Provider<ConversationRemoteDataSourceImpl> conversationRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideConversationRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<ConversationRemoteDataSourceImpl> conversationRemoteDataSourceImplProvider) {
    this.module = module;
    this.conversationRemoteDataSourceImplProvider = conversationRemoteDataSourceImplProvider;
  }

  @Override
  public ConversationRemoteDataSource get() {
    // Each call makes a new lookup on the provider; whether that returns the same implementation
    // depends on the provider.
    return provideConversationRemoteDataSource(module, conversationRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideConversationRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<ConversationRemoteDataSourceImpl> conversationRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideConversationRemoteDataSourceFactory(module, conversationRemoteDataSourceImplProvider);
  }

  public static ConversationRemoteDataSource provideConversationRemoteDataSource(
      CoreRemoteModule instance, ConversationRemoteDataSourceImpl remote) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(instance.provideConversationRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
