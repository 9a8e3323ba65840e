/*
 * Dagger factory that creates CloudinarySignUseCase objects, each wrapping the CommentRepository
 * its provider returns.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.CommentRepository;

public final class CloudinarySignUseCase_Factory implements Factory<CloudinarySignUseCase> {
  public final Provider<CommentRepository> commentRepositoryProvider;

  public CloudinarySignUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public CloudinarySignUseCase get() {
    // The provider is resolved here rather than in the constructor, so building the factory does
    // not require a repository. Each get() returns a new use case.
    return newInstance(commentRepositoryProvider.get());
  }

  public static CloudinarySignUseCase_Factory create(
      Provider<CommentRepository> commentRepositoryProvider) {
    return new CloudinarySignUseCase_Factory(commentRepositoryProvider);
  }

  public static CloudinarySignUseCase newInstance(CommentRepository commentRepository) {
    return new CloudinarySignUseCase(commentRepository);
  }
}
