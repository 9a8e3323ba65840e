/*
 * Dagger factory for RealtimeUseCase, which needs a conversation repository, a comment repository
 * and a GetUserIdUseCase. All three providers are kept from construction. get() resolves them in
 * that order and hands them to newInstance, whose parameter order matches the use case's
 * constructor.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationRepository;
import landaZo.core.domain.repository.CommentRepository;

public final class RealtimeUseCase_Factory implements Factory<RealtimeUseCase> {
  private final Provider<ConversationRepository> conversationRepositoryProvider;
  private final Provider<CommentRepository> commentRepositoryProvider;
  /**
   * Unlike the other two dependencies, this one is a use case rather than a repository.
   */
  private final Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  public RealtimeUseCase_Factory(Provider<ConversationRepository> conversationRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
  }

  @Override
  public RealtimeUseCase get() {
    // Each provider is asked once per get(), so one call yields one use case wired to one instance
    // of each dependency.
    return newInstance(conversationRepositoryProvider.get(), commentRepositoryProvider.get(), getUserIdUseCaseProvider.get());
  }

  public static RealtimeUseCase_Factory create(Provider<ConversationRepository> conversationRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    return new RealtimeUseCase_Factory(conversationRepositoryProvider, commentRepositoryProvider, getUserIdUseCaseProvider);
  }

  /**
   * Static construction from dependencies that are already resolved, bypassing the providers.
   */
  public static RealtimeUseCase newInstance(ConversationRepository conversationRepository, CommentRepository commentRepository, GetUserIdUseCase getUserIdUseCase) {
    return new RealtimeUseCase(conversationRepository, commentRepository, getUserIdUseCase);
  }
}
