/*
 * Provides the CommentLocalDataSource binding from a ConversationCache. get() resolves the cache
 * from cacheProvider, then provideConversationLocalDataSource passes it to the module method of
 * the same name and refuses null. The module is held for the factory's lifetime, while the cache
 * is fetched anew on each call.
 */
package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.cache.service.ConversationCache;
import landaZo.core.data.source.comment.CommentLocalDataSource;

public final class LocalModule_ProvideConversationLocalDataSourceFactory implements Factory<CommentLocalDataSource> {
  public final LocalModule module;

  /**
   * Whether data sources built over time share one cache depends on how this provider is scoped.
   */
  public final Provider<ConversationCache> cacheProvider;

  public LocalModule_ProvideConversationLocalDataSourceFactory(LocalModule module,
      Provider<ConversationCache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public CommentLocalDataSource get() {
    return provideConversationLocalDataSource(module, cacheProvider.get());
  }

  public static LocalModule_ProvideConversationLocalDataSourceFactory create(LocalModule module,
      Provider<ConversationCache> cacheProvider) {
    return new LocalModule_ProvideConversationLocalDataSourceFactory(module, cacheProvider);
  }

  public static CommentLocalDataSource provideConversationLocalDataSource(LocalModule instance,
      ConversationCache cache) {
    // checkNotNull converts a null return from the module into NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideConversationLocalDataSource(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
