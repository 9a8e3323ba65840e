/*
 * Provides a CommentRemoteDataSource to Dagger by feeding a provider-supplied
 * CommentRemoteDataSourceImpl through CoreRemoteModule's provideCommentRemoteDataSource. create
 * and the constructor both just store the module and provider, so no work happens until get.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl;
import landaZo.core.data.source.comment.CommentRemoteDataSource;

public final class CoreRemoteModule_ProvideCommentRemoteDataSourceFactory implements Factory<CommentRemoteDataSource> {
  public final CoreRemoteModule module;

  /**
   * Queried once for each get call.
   */
  public final Provider<CommentRemoteDataSourceImpl> commentRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideCommentRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<CommentRemoteDataSourceImpl> commentRemoteDataSourceImplProvider) {
    this.module = module;
    this.commentRemoteDataSourceImplProvider = commentRemoteDataSourceImplProvider;
  }

  @Override
  public CommentRemoteDataSource get() {
    // Resolves the implementation first, then delegates to the static helper so that the null
    // check applies on this path too.
    return provideCommentRemoteDataSource(module, commentRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideCommentRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<CommentRemoteDataSourceImpl> commentRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideCommentRemoteDataSourceFactory(module, commentRemoteDataSourceImplProvider);
  }

  public static CommentRemoteDataSource provideCommentRemoteDataSource(CoreRemoteModule instance,
      CommentRemoteDataSourceImpl remote) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideCommentRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
