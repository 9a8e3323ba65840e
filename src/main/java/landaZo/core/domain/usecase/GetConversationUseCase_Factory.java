/*
 * Dagger factory for GetConversationUseCase, which draws on four repositories: conversation,
 * comment, config and user. The providers are kept in final fields and resolved only when get() is
 * called, so creating the factory creates no repository. get() and newInstance pass the four
 * values in the same fixed order, which must match the use case constructor.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.ConversationRepository;
import landaZo.core.domain.repository.UserRepository;

public final class GetConversationUseCase_Factory implements Factory<GetConversationUseCase> {
  public final Provider<ConversationRepository> conversationRepositoryProvider;

  public final Provider<CommentRepository> commentRepositoryProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public GetConversationUseCase_Factory(
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetConversationUseCase get() {
    // Providers are asked left to right, conversation first and user last. Any exception stops the
    // call before a use case is built, and each successful call returns a new instance.
    return newInstance(conversationRepositoryProvider.get(), commentRepositoryProvider.get(), configRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static GetConversationUseCase_Factory create(
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new GetConversationUseCase_Factory(conversationRepositoryProvider, commentRepositoryProvider, configRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Lets a caller that holds all four repositories build the use case without providers.
   */
  public static GetConversationUseCase newInstance(ConversationRepository conversationRepository,
      CommentRepository commentRepository, ConfigRepository configRepository,
      UserRepository userRepository) {
    return new GetConversationUseCase(conversationRepository, commentRepository, configRepository, userRepository);
  }
}
