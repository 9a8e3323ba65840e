/*
 * Supplies CommentRepositoryImpl to Dagger from three providers: the remote comment source, the
 * local comment source and SharedPreferencesProvider. The constructor stores the providers as
 * given. Each get() resolves all three and passes them to newInstance in constructor order.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.comment.CommentRemoteDataSource;
import landaZo.core.data.source.comment.CommentLocalDataSource;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;

public final class CommentRepositoryImpl_Factory implements Factory<CommentRepositoryImpl> {
  private final Provider<CommentRemoteDataSource> commentRemoteDataSourceProvider;
  private final Provider<CommentLocalDataSource> commentLocalDataSourceProvider;
  /**
   * The preferences provider is what the repository uses to turn a post id into the conversation
   * id that keys its local cache.
   */
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public CommentRepositoryImpl_Factory(Provider<CommentRemoteDataSource> commentRemoteDataSourceProvider, Provider<CommentLocalDataSource> commentLocalDataSourceProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.commentRemoteDataSourceProvider = commentRemoteDataSourceProvider;
    this.commentLocalDataSourceProvider = commentLocalDataSourceProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public CommentRepositoryImpl get() {
    // The cache lives in the local source, so repositories from separate get() calls share cached
    // conversations only if that provider returns the same instance each time.
    return newInstance(commentRemoteDataSourceProvider.get(), commentLocalDataSourceProvider.get(), sharedPreferencesProviderProvider.get());
  }

  public static CommentRepositoryImpl_Factory create(Provider<CommentRemoteDataSource> commentRemoteDataSourceProvider, Provider<CommentLocalDataSource> commentLocalDataSourceProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new CommentRepositoryImpl_Factory(commentRemoteDataSourceProvider, commentLocalDataSourceProvider, sharedPreferencesProviderProvider);
  }

  /**
   * Direct construction from ready instances, bypassing the providers.
   */
  public static CommentRepositoryImpl newInstance(CommentRemoteDataSource commentRemoteDataSource, CommentLocalDataSource commentLocalDataSource, SharedPreferencesProvider sharedPreferencesProvider) {
    return new CommentRepositoryImpl(commentRemoteDataSource, commentLocalDataSource, sharedPreferencesProvider);
  }
}
