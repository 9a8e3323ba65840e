/*
 * Supplies a ConversationCache by calling the no-argument LocalModule.provideConversationCache
 * through a static helper that rejects null.
 */
package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.data.cache.service.ConversationCache;

public final class LocalModule_ProvideConversationCacheFactory implements Factory<ConversationCache> {
  public final LocalModule module;

  public LocalModule_ProvideConversationCacheFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public ConversationCache get() {
    // Whether each call returns a new cache is decided by the module method and any scoping
    // applied around this factory.
    return provideConversationCache(module);
  }

  public static LocalModule_ProvideConversationCacheFactory create(LocalModule module) {
    return new LocalModule_ProvideConversationCacheFactory(module);
  }

  public static ConversationCache provideConversationCache(LocalModule instance) {
    // A null result throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideConversationCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
