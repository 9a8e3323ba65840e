package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;

/**
 * Provides ConversationTypingLocalDataSource by calling the argument-free
 * LocalModule.provideConversationTypingLocalDataSource. Both get() and direct callers go through
 * the static helper, which rejects null.
 */
public final class LocalModule_ProvideConversationTypingLocalDataSourceFactory implements Factory<ConversationTypingLocalDataSource> {
  public final LocalModule module;

  public LocalModule_ProvideConversationTypingLocalDataSourceFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public ConversationTypingLocalDataSource get() {
    // Delegates straight to the static helper with the module captured at construction.
    return provideConversationTypingLocalDataSource(module);
  }

  public static LocalModule_ProvideConversationTypingLocalDataSourceFactory create(
      LocalModule module) {
    return new LocalModule_ProvideConversationTypingLocalDataSourceFactory(module);
  }

  public static ConversationTypingLocalDataSource provideConversationTypingLocalDataSource(
      LocalModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideConversationTypingLocalDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
