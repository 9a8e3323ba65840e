/*
 * Supplies ConversationTypingRepository from a ConversationTypingLocalDataSource rather than from
 * a repository implementation. get() pulls the data source from its provider and hands it to
 * CoreRepositoryModule.provideConversationTypingRepository.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;
import landaZo.core.domain.repository.ConversationTypingRepository;

public final class CoreRepositoryModule_ProvideConversationTypingRepositoryFactory implements Factory<ConversationTypingRepository> {
  public final CoreRepositoryModule module;

  /**
   * Yields the local data source that the module builds the repository from; it is queried on each
   * get().
   */
  public final Provider<ConversationTypingLocalDataSource> sourceProvider;

  public CoreRepositoryModule_ProvideConversationTypingRepositoryFactory(
      CoreRepositoryModule module,
      Provider<ConversationTypingLocalDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ConversationTypingRepository get() {
    return provideConversationTypingRepository(module, sourceProvider.get());
  }

  public static CoreRepositoryModule_ProvideConversationTypingRepositoryFactory create(
      CoreRepositoryModule module,
      Provider<ConversationTypingLocalDataSource> sourceProvider) {
    return new CoreRepositoryModule_ProvideConversationTypingRepositoryFactory(module, sourceProvider);
  }

  /**
   * Callers holding a data source can call this directly. Like get(), it rejects a null result
   * from the module with a NullPointerException carrying the message below.
   */
  public static ConversationTypingRepository provideConversationTypingRepository(
      CoreRepositoryModule instance, ConversationTypingLocalDataSource source) {
    return Preconditions.checkNotNull(instance.provideConversationTypingRepository(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
