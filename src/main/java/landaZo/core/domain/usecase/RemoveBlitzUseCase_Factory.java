/*
 * Dagger factory for RemoveBlitzUseCase, backed by a conversation typing repository. get()
 * resolves the stored provider on every call and passes the repository to newInstance, which calls
 * the use case constructor.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationTypingRepository;

public final class RemoveBlitzUseCase_Factory implements Factory<RemoveBlitzUseCase> {
  private final Provider<ConversationTypingRepository> conversationTypingRepositoryProvider;

  public RemoveBlitzUseCase_Factory(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    this.conversationTypingRepositoryProvider = conversationTypingRepositoryProvider;
  }

  @Override
  public RemoveBlitzUseCase get() {
    // The same repository type backs RemoveTypingUseCase; whether both use one instance depends on
    // the provider's scope.
    return newInstance(conversationTypingRepositoryProvider.get());
  }

  public static RemoveBlitzUseCase_Factory create(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    return new RemoveBlitzUseCase_Factory(conversationTypingRepositoryProvider);
  }

  public static RemoveBlitzUseCase newInstance(ConversationTypingRepository conversationTypingRepository) {
    return new RemoveBlitzUseCase(conversationTypingRepository);
  }
}
