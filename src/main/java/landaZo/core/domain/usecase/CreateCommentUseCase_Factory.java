/*
 * Dagger factory for CreateCommentUseCase, which depends on a CommentRepository, a
 * SharedPreferencesProvider and a SendEventUseCase. Here one use case depends on another. The
 * SendEventUseCase arrives through its own provider, so its dependencies are resolved by that
 * provider when get() runs.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.CommentRepository;

public final class CreateCommentUseCase_Factory implements Factory<CreateCommentUseCase> {
  public final Provider<CommentRepository> commentRepositoryProvider;

  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public final Provider<SendEventUseCase> sendEventUseCaseProvider;

  public CreateCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
  }

  @Override
  public CreateCommentUseCase get() {
    // Providers are queried left to right, and each call produces a new CreateCommentUseCase. The
    // SendEventUseCase it receives is whatever its provider returns, whether new or shared.
    return newInstance(commentRepositoryProvider.get(), sharedPreferencesProvider.get(), sendEventUseCaseProvider.get());
  }

  public static CreateCommentUseCase_Factory create(
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider) {
    return new CreateCommentUseCase_Factory(commentRepositoryProvider, sharedPreferencesProvider, sendEventUseCaseProvider);
  }

  /**
   * Builds the use case directly from dependencies that are already resolved, passed in
   * constructor order.
   */
  public static CreateCommentUseCase newInstance(CommentRepository commentRepository,
      SharedPreferencesProvider sharedPreferencesProvider, SendEventUseCase sendEventUseCase) {
    return new CreateCommentUseCase(commentRepository, sharedPreferencesProvider, sendEventUseCase);
  }
}
