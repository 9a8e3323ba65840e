/*
 * Dagger factory for MarkedViewedCommentUseCase, which depends only on a comment repository. get()
 * pulls the repository from the stored provider and forwards it to newInstance, and create is the
 * static entry that wraps the provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.CommentRepository;

public final class MarkedViewedCommentUseCase_Factory implements Factory<MarkedViewedCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public MarkedViewedCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public MarkedViewedCommentUseCase get() {
    // Each call yields a fresh use case instance.
    return newInstance(commentRepositoryProvider.get());
  }

  public static MarkedViewedCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new MarkedViewedCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static MarkedViewedCommentUseCase newInstance(CommentRepository commentRepository) {
    return new MarkedViewedCommentUseCase(commentRepository);
  }
}
