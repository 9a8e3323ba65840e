/*
 * Binds CommentRepository for injection by routing a CommentRepositoryImpl from its provider
 * through CoreRepositoryModule.provideCommentRepository and checking that the result is not null.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.CommentRepositoryImpl;
import landaZo.core.domain.repository.CommentRepository;

public final class CoreRepositoryModule_ProvideCommentRepositoryFactory implements Factory<CommentRepository> {
  /**
   * The module whose provide method is called is passed in rather than created, so the same module
   * instance serves every get().
   */
  public final CoreRepositoryModule module;

  public final Provider<CommentRepositoryImpl> commentRepositoryImplProvider;

  public CoreRepositoryModule_ProvideCommentRepositoryFactory(CoreRepositoryModule module,
      Provider<CommentRepositoryImpl> commentRepositoryImplProvider) {
    this.module = module;
    this.commentRepositoryImplProvider = commentRepositoryImplProvider;
  }

  @Override
  public CommentRepository get() {
    // Each call asks the provider again; this class caches no result.
    return provideCommentRepository(module, commentRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideCommentRepositoryFactory create(
      CoreRepositoryModule module, Provider<CommentRepositoryImpl> commentRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideCommentRepositoryFactory(module, commentRepositoryImplProvider);
  }

  /**
   * Shared by get() and by callers that already have an implementation in hand.
   */
  public static CommentRepository provideCommentRepository(CoreRepositoryModule instance,
      CommentRepositoryImpl commentRepositoryImpl) {
    return Preconditions.checkNotNull(instance.provideCommentRepository(commentRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
