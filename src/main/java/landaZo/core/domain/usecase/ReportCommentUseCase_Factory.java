/*
 * Dagger factory for ReportCommentUseCase, which depends only on a comment repository. get()
 * resolves the provider stored at construction and forwards it to newInstance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.CommentRepository;

public final class ReportCommentUseCase_Factory implements Factory<ReportCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public ReportCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public ReportCommentUseCase get() {
    // A new use case is built on each call.
    return newInstance(commentRepositoryProvider.get());
  }

  public static ReportCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new ReportCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static ReportCommentUseCase newInstance(CommentRepository commentRepository) {
    return new ReportCommentUseCase(commentRepository);
  }
}
