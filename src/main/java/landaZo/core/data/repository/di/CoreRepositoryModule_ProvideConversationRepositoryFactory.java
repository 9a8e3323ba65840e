package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.ConversationRepositoryImpl;
import landaZo.core.domain.repository.ConversationRepository;

public final class CoreRepositoryModule_ProvideConversationRepositoryFactory implements Factory<ConversationRepository> {
  public final CoreRepositoryModule module;

  public final Provider<ConversationRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideConversationRepositoryFactory(CoreRepositoryModule module,
      Provider<ConversationRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ConversationRepository get() {
    return provideConversationRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideConversationRepositoryFactory create(
      CoreRepositoryModule module, Provider<ConversationRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideConversationRepositoryFactory(module, providerProvider);
  }

  public static ConversationRepository provideConversationRepository(CoreRepositoryModule instance,
      ConversationRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideConversationRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
