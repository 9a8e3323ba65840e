/*
 * Supplies ConversationRepositoryImpl to Dagger from a single provider of the remote conversation
 * source. The provider is resolved on each get() and passed to newInstance, so each call returns a
 * new repository. create and newInstance build the factory or the repository without going through
 * Dagger. No state is kept besides the provider.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;

public final class ConversationRepositoryImpl_Factory implements Factory<ConversationRepositoryImpl> {
  private final Provider<ConversationRemoteDataSource> conversationRemoteDataSourceProvider;

  public ConversationRepositoryImpl_Factory(Provider<ConversationRemoteDataSource> conversationRemoteDataSourceProvider) {
    this.conversationRemoteDataSourceProvider = conversationRemoteDataSourceProvider;
  }

  @Override
  public ConversationRepositoryImpl get() {
    return newInstance(conversationRemoteDataSourceProvider.get());
  }

  public static ConversationRepositoryImpl_Factory create(Provider<ConversationRemoteDataSource> conversationRemoteDataSourceProvider) {
    return new ConversationRepositoryImpl_Factory(conversationRemoteDataSourceProvider);
  }

  public static ConversationRepositoryImpl newInstance(ConversationRemoteDataSource conversationRemoteDataSource) {
    return new ConversationRepositoryImpl(conversationRemoteDataSource);
  }
}
