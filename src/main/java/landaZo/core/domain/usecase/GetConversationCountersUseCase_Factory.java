/*
 * Dagger factory that produces GetConversationCountersUseCase objects from a
 * ConversationRepository provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.ConversationRepository;

public final class GetConversationCountersUseCase_Factory implements Factory<GetConversationCountersUseCase> {
  public final Provider<ConversationRepository> conversationRepositoryProvider;

  public GetConversationCountersUseCase_Factory(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
  }

  @Override
  public GetConversationCountersUseCase get() {
    // The repository is resolved here rather than at construction, so the factory can exist before
    // the repository can be built. Each call returns a new use case, and an exception from the
    // provider reaches the caller.
    return newInstance(conversationRepositoryProvider.get());
  }

  public static GetConversationCountersUseCase_Factory create(
      Provider<ConversationRepository> conversationRepositoryProvider) {
    return new GetConversationCountersUseCase_Factory(conversationRepositoryProvider);
  }

  /**
   * Constructs the use case from a repository that is already resolved, without a provider.
   */
  public static GetConversationCountersUseCase newInstance(
      ConversationRepository conversationRepository) {
    return new GetConversationCountersUseCase(conversationRepository);
  }
}
