/*
 * Lets Dagger build CommentRemoteDataSourceImpl objects. create stores a CommentService provider,
 * and each get call resolves that provider and passes the service to newInstance, which performs
 * the actual construction.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.CommentService;

public final class CommentRemoteDataSourceImpl_Factory implements Factory<CommentRemoteDataSourceImpl> {
  public final Provider<CommentService> commentServiceProvider;

  public CommentRemoteDataSourceImpl_Factory(
      Provider<CommentService> commentServiceProvider) {
    this.commentServiceProvider = commentServiceProvider;
  }

  @Override
  public CommentRemoteDataSourceImpl get() {
    return newInstance(commentServiceProvider.get());
  }

  public static CommentRemoteDataSourceImpl_Factory create(
      Provider<CommentService> commentServiceProvider) {
    return new CommentRemoteDataSourceImpl_Factory(commentServiceProvider);
  }

  /**
   * Usable without a factory when a CommentService is already available; the argument is not
   * null-checked here.
   */
  public static CommentRemoteDataSourceImpl newInstance(CommentService commentService) {
    return new CommentRemoteDataSourceImpl(commentService);
  }
}
