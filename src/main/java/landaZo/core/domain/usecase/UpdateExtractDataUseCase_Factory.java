/*
 * Supplies UpdateExtractDataUseCase objects that wrap a ConversationRepository. Each get() asks
 * the provider for the repository and forwards it to newInstance, which calls the constructor;
 * create is the static form of the constructor, and the factory stores nothing beyond the
 * provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.ConversationRepository;

public final class UpdateExtractDataUseCase_Factory implements Factory<UpdateExtractDataUseCase> {
  public final Provider<ConversationRepository> conversationRepositoryProvider;

  public UpdateExtractDataUseCase_Factory(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
  }

  @Override
  public UpdateExtractDataUseCase get() {
    // An exception from the provider propagates and no use case is built.
    return newInstance(conversationRepositoryProvider.get());
  }

  public static UpdateExtractDataUseCase_Factory create(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    return new UpdateExtractDataUseCase_Factory(conversationRepositoryProvider);
  }

  public static UpdateExtractDataUseCase newInstance(
      ConversationRepository conversationRepository) {
    return new UpdateExtractDataUseCase(conversationRepository);
  }
}
