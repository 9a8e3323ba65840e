/*
 * Makes ConversationRepository available for injection by taking a ConversationRepositoryImpl from
 * the stored provider and passing it to CoreRepositoryModule.provideConversationRepository. The
 * static create and the public constructor build the same object. The static provide method holds
 * the only null check, and get() reuses it.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.ConversationRepositoryImpl;
import landaZo.core.domain.repository.ConversationRepository;

public final class CoreRepositoryModule_ProvideConversationRepositoryFactory implements Factory<ConversationRepository> {
  public final CoreRepositoryModule module;

  public final Provider<ConversationRepositoryImpl> conversationRepositoryImplProvider;

  public CoreRepositoryModule_ProvideConversationRepositoryFactory(CoreRepositoryModule module,
      Provider<ConversationRepositoryImpl> conversationRepositoryImplProvider) {
    this.module = module;
    this.conversationRepositoryImplProvider = conversationRepositoryImplProvider;
  }

  @Override
  public ConversationRepository get() {
    // The provider is called before the module, because method arguments are evaluated first. Any
    // failure inside the provider therefore surfaces before the module runs.
    return provideConversationRepository(module, conversationRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideConversationRepositoryFactory create(
      CoreRepositoryModule module, Provider<ConversationRepositoryImpl> conversationRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideConversationRepositoryFactory(module, conversationRepositoryImplProvider);
  }

  /**
   * Throws a NullPointerException with the message below when the module returns null.
   */
  public static ConversationRepository provideConversationRepository(CoreRepositoryModule instance,
      ConversationRepositoryImpl conversationRepositoryImpl) {
    return Preconditions.checkNotNull(instance.provideConversationRepository(conversationRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
