/*
 * Dagger factory for RemoveTypingUseCase over a conversation typing repository. create wraps the
 * provider, get() resolves it per call, and newInstance constructs the use case directly.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationTypingRepository;

public final class RemoveTypingUseCase_Factory implements Factory<RemoveTypingUseCase> {
  private final Provider<ConversationTypingRepository> conversationTypingRepositoryProvider;

  public RemoveTypingUseCase_Factory(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    this.conversationTypingRepositoryProvider = conversationTypingRepositoryProvider;
  }

  @Override
  public RemoveTypingUseCase get() {
    // No instance is cached in the factory; every call returns a new use case.
    return newInstance(conversationTypingRepositoryProvider.get());
  }

  public static RemoveTypingUseCase_Factory create(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    return new RemoveTypingUseCase_Factory(conversationTypingRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository.
   */
  public static RemoveTypingUseCase newInstance(ConversationTypingRepository conversationTypingRepository) {
    return new RemoveTypingUseCase(conversationTypingRepository);
  }
}
