/*
 * Dagger factory for GetTypingAvailabilityUseCase, which depends on ConversationTypingRepository
 * and GetConfigUseCase; get() resolves both providers and builds a new instance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationTypingRepository;

public final class GetTypingAvailabilityUseCase_Factory implements Factory<GetTypingAvailabilityUseCase> {
  private final Provider<ConversationTypingRepository> conversationTypingRepositoryProvider;
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  /**
   * Nothing is resolved here; the providers are only stored.
   */
  public GetTypingAvailabilityUseCase_Factory(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.conversationTypingRepositoryProvider = conversationTypingRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetTypingAvailabilityUseCase get() {
    // Each call resolves both providers and returns a new use case, so holders of an earlier
    // instance keep their old dependencies.
    return newInstance(conversationTypingRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetTypingAvailabilityUseCase_Factory create(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetTypingAvailabilityUseCase_Factory(conversationTypingRepositoryProvider, getConfigUseCaseProvider);
  }

  /**
   * Argument order, typing repository then config use case, must match the use case's constructor.
   */
  public static GetTypingAvailabilityUseCase newInstance(ConversationTypingRepository conversationTypingRepository, GetConfigUseCase getConfigUseCase) {
    return new GetTypingAvailabilityUseCase(conversationTypingRepository, getConfigUseCase);
  }
}
