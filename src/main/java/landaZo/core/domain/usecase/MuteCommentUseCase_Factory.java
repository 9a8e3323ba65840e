/*
 * Dagger factory for MuteCommentUseCase over a comment repository. The provider given to create or
 * to the constructor is resolved on each get() and handed to newInstance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.CommentRepository;

public final class MuteCommentUseCase_Factory implements Factory<MuteCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public MuteCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public MuteCommentUseCase get() {
    // Nothing is cached here; a new use case is constructed on every call.
    return newInstance(commentRepositoryProvider.get());
  }

  public static MuteCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new MuteCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static MuteCommentUseCase newInstance(CommentRepository commentRepository) {
    return new MuteCommentUseCase(commentRepository);
  }
}
