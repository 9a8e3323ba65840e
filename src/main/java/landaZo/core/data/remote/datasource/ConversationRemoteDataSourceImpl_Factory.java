/*
 * Supplies ConversationRemoteDataSourceImpl objects to Dagger from a ConversationService provider.
 * The provider is stored as given and resolved only when get runs. get then delegates to
 * newInstance, which is also the entry point for code that already holds a ConversationService.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.ConversationService;

public final class ConversationRemoteDataSourceImpl_Factory implements Factory<ConversationRemoteDataSourceImpl> {
  public final Provider<ConversationService> conversationServiceProvider;

  public ConversationRemoteDataSourceImpl_Factory(
      Provider<ConversationService> conversationServiceProvider) {
    this.conversationServiceProvider = conversationServiceProvider;
  }

  @Override
  public ConversationRemoteDataSourceImpl get() {
    // Each call constructs a separate data source, and the factory caches nothing.
    return newInstance(conversationServiceProvider.get());
  }

  public static ConversationRemoteDataSourceImpl_Factory create(
      Provider<ConversationService> conversationServiceProvider) {
    return new ConversationRemoteDataSourceImpl_Factory(conversationServiceProvider);
  }

  public static ConversationRemoteDataSourceImpl newInstance(
      ConversationService conversationService) {
    return new ConversationRemoteDataSourceImpl(conversationService);
  }
}
